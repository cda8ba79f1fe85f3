/*
 * Drives a deposit screen. It loads the balance, USDT info and the list of deposit options through
 * network posts, and publishes each result to a state flow for the UI. The user's choice is kept
 * in payType and payPrice, and setPayType clears payPrice whenever the channel changes. doPay
 * submits a normal deposit; for a price of type "5" it only fetches card info. doPayFromCard then
 * needs that cardInfo to post the card deposit.
 */
package com.google.video.vm

import com.drake.net.utils.scopeNetLife
import androidx.lifecycle.viewModelScope
import com.drake.net.Post
import com.google.video.SdkGame
import com.google.video.base.BaseResult
import com.google.video.base.BaseViewModel
import com.google.video.config.GsonBaseConverter
import com.google.video.http.Api
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 *  类描述 ：支付
 */
class PayInViewModel : BaseViewModel() {
    /**
     * Selected deposit channel; doPay sends its id as "major".
     */
    val payType = MutableStateFlow<PayInItem?>(null)
    /**
     * Selected amount option. While it is null, doPay, loadCardInfo and doPayFromCard return
     * without sending anything.
     */
    val payPrice = MutableStateFlow<PayInPrice?>(null)

    /**
     * 入款列表
     */
    val payInItems = MutableStateFlow<PayInItems?>(null)
    /**
     * The "url" value from the deposit reply, or null when the reply has no "url" key.
     */
    val payInReply = MutableStateFlow<String?>(null)
    val payInFromCardResp = MutableStateFlow<BaseResult<Any>?>(null)
    /**
     * Filled only by loadCardInfo; doPayFromCard returns early while it is null.
     */
    val cardInfo = MutableStateFlow<PayInCardInfo?>(null)

    val usdtInfos = MutableStateFlow<USDTInfo?>(null)
    val balance = MutableStateFlow<UserBalance?>(null)

    /**
     * 获取余额
     */
    fun loadBalance() {
        scopeNetLife {
            val userBalance = Post<UserBalance>(Api.userBalance) {
                param("uid", uid)
                param("token", token)
                param("type", 1)
            }.await()
            balance.emit(userBalance)
        }
    }

    /**
     * 获取usdt
     */
    fun getUsdtInfo() {
        scopeNetLife {
            val info = Post<USDTInfo>(Api.usdtInfo2) {
                param("uid", uid)
                param("token", token)
            }.await()
            usdtInfos.emit(info)
        }
    }

    fun setPayType(payInItem: PayInItem) {
        viewModelScope.launch {
            payType.emit(payInItem)
            // Clearing the price after switching type keeps a price picked under the old channel
            // from being sent with the new one.
            payPrice.emit(null)
        }
    }

    fun setPayPrice(item: PayInPrice?) {
        viewModelScope.launch {
            payPrice.emit(item)
        }
    }

    fun payInList() {
        scopeNetLife {
            val responseBody = Post<PayInItems>(Api.payinList) {

                param("uid", SdkGame.userObj?.uid ?: "uid")
                param("token", SdkGame.userObj?.token ?: "token")
            }.await()
            payInItems.emit(responseBody)
        }
    }

    /**
     * 获取卡充值信息
     */
    fun loadCardInfo() {
        // Reads the current price before the coroutine starts, so later changes to the selection
        // don't affect this request.
        val payItem = payPrice.value ?: return

        scopeNetLife {
            val responseBody = Post<PayInCardInfo>(Api.payInCardInfo) {

                param("uid", SdkGame.userObj?.uid ?: "uid")
                param("token", SdkGame.userObj?.token ?: "token")
                param("amount", payItem.amount)
                param("id", payItem.id)
            }.await()

            cardInfo.emit(responseBody)
        }
    }

    fun doPay(money: String) {
        val type = payType.value ?: return
        val price = payPrice.value ?: return
        // 类型为5时先获取卡充值信息
        if (price.type == "5") {
            loadCardInfo()
        } else {
            scopeNetLife {
                val reply = Post<Map<String, String>>(Api.payin) {
                    param("uid", SdkGame.userObj?.uid ?: "uid")
                    param("token", SdkGame.userObj?.token ?: "token")
                    param("ctext", money)
                    param("kid", price.id)
                    param("major", type.id)
                }.await()
                payInReply.emit(reply["url"])
            }
        }
    }

    fun doPayFromCard(name: String) {

        // Only checks that a type is chosen; here "major" comes from price.type, unlike doPay.
        payType.value ?: return
        val price = payPrice.value ?: return
        val card = cardInfo.value ?: return

        scopeNetLife {
            val responseBody = Post<BaseResult<Any>>(Api.payin) {

                param("uid", SdkGame.userObj?.uid ?: "uid")
                param("token", SdkGame.userObj?.token ?: "token")
                param("major", price.type)
                param(

                    "kid", price.id
                )
                // The amount comes from the selected price, not from user input.
                param("ctext", price.amount)
                param("receiver", card.receiver)
                param("accountname", name)
                param("number", card.number)
                param("name", card.name)
                param("id", card.id)

                // Only this request sets a converter, so its reply is decoded as BaseResult<Any>.
                converter = GsonBaseConverter()
            }.await()
            payInFromCardResp.emit(responseBody)
        }
    }
}
