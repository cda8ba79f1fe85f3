/*
 * Holds the relative paths of the backend endpoints as string constants, next to one shared
 * OkHttpClient. It also offers a suspending helper that fetches a config URL and returns its raw
 * body text. The paths have no host, so callers must join them to a base address.
 */
package com.google.video.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object Api {
    val client = OkHttpClient()

    val appList = "/api/advertiser/logs/report"

    val appDetail = "/api/advertiser/logs/get_front_url"

    val gameTargetApi = "/api/lobby/gameLobby"

    val userBalance = "/api/lobby/gameBalance"

    val payinList = "/api/payment/topUpItems"

    val payin = "/api/payment/apply2"

    val bindAccount = "/api/cashout/bindAccount"

    val bindMobile = "/api/login/bind2"

    val bindMobile2 = "/api/lobby/bind"

    /**
     * 客服地址
     */
    val kefu = "/api/lobby/config"

    /**
     * 提现
     */
    val doWithdraw = "/api/cashout/apply2"

    val withdrawItems = "/api/cashout/cashOutItems"

    val withdrawRecord = "/api/cashout/cashOutOrders"

    val withdrawRecordUSDT = "/payment/usdtCashOutOrders"

    val payInCardInfo = "/api/payment/getBankCard2"

    /**
     * 发送验证码
     */
    val getVerCode = "/api/login/sendSMS"

    val usdtInfo2 = "/payment/usdtInfo2"

    val usdtIn2 = "/payment/usdtIn2"

    val usdtOut2 = "/payment/usdtOut2"

    /**
     * Runs the blocking call on the IO dispatcher. A non-2xx status or a missing body gives null,
     * but an IOException thrown by execute() reaches the caller.
     */
    suspend fun getDomainFromConfig(url: String): String? = withContext(Dispatchers.IO) {
        val req = Request.Builder().url(url).build()
        client.newCall(req).execute().use { resp ->
            if (resp.isSuccessful) {
                resp.body?.string()
            } else {
                null
            }
        }
    }
}
