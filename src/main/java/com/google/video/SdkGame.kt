/*
 * Bootstraps the game SDK: it finds the API server from a remote domain config, sets up the shared
 * HTTP client, then asks that server for a game target and turns it into an Intent for
 * GameWebActivity. The mutable state is the resolved domain, the parsed ApiObject and the current
 * user, which is held in a StateFlow and also saved to SPUtils as JSON. Calls have to follow
 * init's order, because configHttp needs the domain set by fetchDomain and fromGames reads
 * apiObj.gid.
 */
package com.google.video

import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.drake.net.NetConfig
import com.drake.net.Post
import com.drake.net.interfaces.NetErrorHandler
import com.drake.net.okhttp.setConverter
import com.drake.net.okhttp.setDialogFactory
import com.drake.net.okhttp.setDebug
import com.drake.net.okhttp.setErrorHandler
import com.drake.net.okhttp.setRequestInterceptor
import com.drake.net.utils.TipUtils
import com.drake.net.utils.scopeNet
import com.google.video.base.AppException
import com.google.video.base.BaseResult
import com.google.video.config.GsonConverter
import com.google.video.http.Api
import com.google.video.http.ParamsInterceptor
import com.google.video.ui.GameWebActivity
import com.google.video.utils.AppUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow

object SdkGame {
    /**
     * SPUtils key for the JSON of the last GameTarget. setUserObj writes it and fromGames reads it
     * back.
     */
    val LAST_LOGIN_KEY = "last.login_key"
    // The sdk.config system property (a base such as http://127.0.0.1:8080) points the app at
    // another server.
    val domainConfig
        get() = System.getProperty("sdk.config")?.plus("/domain/domain.json") ?:
        "https://sdk-config.example/domain/domain.json"
    val domainConfigBak =
        "https://sdk-config.example/domain/domain.json"
    /**
     * Holds the current user for observers. It starts as null and is set through setUserObj and
     * bindPhoneReply.
     */
    val userObjFlow = MutableStateFlow<GameTarget?>(null)
    val userObj: GameTarget?
        get() = userObjFlow.value
    /**
     * Set only by fetchDomain. requireDomain throws while it is still null.
     */
    private var domain: String? = null
    var apiObj: ApiObject? = null
        private set

    suspend fun init(
        app: Application,
        args: String,
        flag: String,
        flow: MutableStateFlow<Any>,
        scope: CoroutineScope = MainScope(),
    ) {
        // These steps must stay in this order. Reversing the first two makes requireDomain throw
        // inside configHttp.
        fetchDomain()
        configHttp(app.applicationContext)
        fromGames(app.applicationContext, flow)
    }

    /**
     * Returns at once, because the request runs in scopeNet. The caller learns the outcome only
     * from result, which receives either the Intent or the Exception.
     */
    fun fromGames(context: Context, result: MutableStateFlow<Any>) {
        scopeNet {
            try {
                val target = Post<GameTarget>(Api.gameTargetApi) {
                    val deviceId = AppUtils.getAppInfo(context)["deviceId"]
                    // Last saved login, if any, is sent along to restore the session
                    val lastLogin = runCatching {
                        GsonUtils.fromJson(
                            SPUtils.getInstance().getString(LAST_LOGIN_KEY),
                            GameTarget::class.java
                        )
                    }.getOrNull()
                    // Sends null when apiObj was never parsed.
                    param("gid", apiObj?.gid)
                    if (lastLogin != null) {
                        param("uid", lastLogin.uid)
                        param("token", lastLogin.token)
                    }
                }.await().apply { setUserObj(this) }
                // NEW_TASK is needed because the context may be the application context rather than
                // an Activity.
                GameWebActivity.startIntent(context, target.url).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    result.emit(this)
                }
            } catch (e: Exception) {
                // Errors go to the same flow as the success Intent, as in SdkVideo.fromVideo.
                result.emit(e)
            }
        }
    }

    fun configHttp(context: Context) {
        // The app info, plus these device fields, is handed to ParamsInterceptor for outgoing
        // requests.
        val param = AppUtils.getAppInfo(context).toMutableMap().apply {
            set("identifier", context.packageName)
            set("deviceModel", Build.MODEL)
            set("osVersion", get("osVersion") ?: "unknown")
            set("os", "Android")
            set("platform", "1")
        }

        NetConfig.initialize(requireDomain(), context) {
            connectTimeout(15, TimeUnit.SECONDS) // 设置连接超时时长。
            readTimeout(15, TimeUnit.SECONDS) // 设置读取超时时长。
            writeTimeout(15, TimeUnit.SECONDS) // 设置写入超时时长。
            setDebug(true)
            setRequestInterceptor(ParamsInterceptor(param))
            setDialogFactory {
                ProgressDialog(it).apply {
                    setMessage("正在请求...")
                }
            }
            setConverter(GsonConverter())
            setErrorHandler(object : NetErrorHandler {
                override fun onError(e: Throwable) {
                    // AppException messages are shown as a toast. Every other error falls back to
                    // the library's default handling.
                    when (e) {
                        is AppException -> {
                            TipUtils.toast(e.message)
                        }

                        else -> super.onError(e)
                    }
                }

                override fun onStateError(e: Throwable, view: View) {
                    super.onStateError(e, view)
                }
            })
        }
    }

    /**
     * The backup URL is tried only when the primary request throws. If both fail, the thrown
     * message comes from the second failure. A JSON parse failure is only logged, so domain and
     * apiObj keep their earlier values.
     */
    suspend fun fetchDomain() {
        var res: String? = null
        // Falls back to the backup config when the primary one fails
        try {
            res = Api.getDomainFromConfig(domainConfig)
        } catch (t: Throwable) {
            try {
                res = Api.getDomainFromConfig(domainConfigBak)
            } catch (t1: Throwable) {
                throw RuntimeException("domain fetch exception ${t1.message}")
            }
        }

        if (res == null) {
            throw RuntimeException("domain fetch null")
        }

        runCatching {
            val result = GsonUtils.fromJson(res, ApiObject::class.java)
            domain = result.api
            apiObj = result
        }.onFailure {
            LogUtils.e(it)
        }
    }

    fun requireDomain(): String {
        var d = domain ?: throw RuntimeException("domain not init")
        if (d.endsWith("/")) {
            d = d.substring(0, d.length - 1)
        }
        return d
    }

    fun setUserObj(obj: GameTarget) {
        // The user is saved before it is emitted, so a later fromGames can send its uid and token.
        SPUtils.getInstance().put(LAST_LOGIN_KEY, GsonUtils.toJson(obj))
        userObjFlow.tryEmit(obj)
    }

    fun bindPhoneReply(reply: BaseResult<Any>, phone: String?) {
        // The phone is updated only when the reply code is 0. Any other code leaves the user
        // unchanged.
        if (reply.code == 0) {
            userObjFlow.value?.phone = phone
            userObjFlow.tryEmit(userObjFlow.value?.copy())
        }
    }
}
