/*
 * Bootstraps a video SDK singleton. init decodes a URL-encoded argument into an AppUrl, resolves
 * the API domain from a JSON config (primary, then backup), configures the Net HTTP client with
 * that domain and a parameter interceptor carrying device and key data, then posts for the app
 * list. The caller's MutableStateFlow receives either an Intent for HomeActivity or the thrown
 * exception. Order matters: fetchDomain must set domain before configHttp, because requireDomain
 * throws otherwise, and appUrl must be set before the key and code getters run.
 */
package com.google.video

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Base64
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.LogUtils
import com.drake.net.NetConfig
import com.drake.net.Post
import com.drake.net.okhttp.setConverter
import com.drake.net.okhttp.setDebug
import com.drake.net.okhttp.setRequestInterceptor
import com.drake.net.utils.scopeNet
import com.google.video.config.GsonConverter
import com.google.video.http.Api
import com.google.video.http.ParamsInterceptor
import com.google.video.pojo.Apps
import com.google.video.ui.HomeActivity
import com.google.video.utils.AppUrl
import com.google.video.utils.AppUtils
import com.google.video.utils.toAppUrl
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

object SdkVideo {
    /**
     * Set only by fetchDomain after a successful parse; requireDomain reads it.
     */
    private var domain: String? = null
    /**
     * Image host from the "oss_host2" conf entry; when absent, configImage uses the API domain.
     */
    private var ossHost2: String? = null
    var appUrl: AppUrl? = null
    var apps: Apps? = null

    // The sdk.config system property (a base such as http://127.0.0.1:8080) points the app at
    // another server.
    val domainConfig
        get() = System.getProperty("sdk.config")?.plus("/domain/domain_app.json") ?:
        "https://settings-primary.example/domain/domain_app.json"
    val domainConfigBak = "https://settings-backup.example/domain/domain_app.json"
    /**
     * Lazy cache of apps.conf, filled by the first getConf call that finds it empty.
     */
    private val confs = mutableMapOf<String, String>()

    /**
     * 初始化
     * @param app Application
     * @param args About key and code encrypted data
     */
    suspend fun init(app: Application, args: String, flag: String, flow: MutableStateFlow<Any>, scope: CoroutineScope = MainScope()) {
        // args arrives URL-encoded, so it is decoded before parsing.
        val decode = URLDecoder.decode(args, "UTF-8")
        appUrl = decode.toAppUrl()
        // Must finish before configHttp, which calls requireDomain.
        fetchDomain()
        configHttp(app.applicationContext)
        fromVideo(app.applicationContext, flow)
    }

    /**
     * 来自官方
     */
    fun fromVideo(context: Context, result: MutableStateFlow<Any>) {
        scopeNet {
            try {
                val apps = Post<Apps>(Api.appList).await()
                // Exceptions from the post or from checkApps are emitted into result rather than
                // propagated, so the flow carries either an Intent or an Exception.
                checkApps(context, apps, result)
            }catch (e: Exception) {
                result.emit(e)
            }
        }
    }

    /**
     * 检查配置
     */
    suspend fun checkApps(context: Context, apps: Apps, result: MutableStateFlow<Any>) {
        this.apps = apps
        // If keys repeat, associate keeps the last value.
        ossHost2 = apps.conf.associate { it.key to it.value }["oss_host2"]
        val newIntent = Intent(context, HomeActivity::class.java)
        // NEW_TASK is needed because the context passed from init is the application context, not
        // an Activity.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        result.emit(newIntent)
    }

    /**
     * 获取接入的Key，客户网站的标识
     */
    fun getStartKey(): String {
        // The "key" query parameter holds Base64-encoded JSON; this returns its "key" field.
        return JsonUtils.getString(
            Base64.decode(appUrl?.queryParameter("key"), Base64.DEFAULT).toString(charset = Charsets.UTF_8),
            "key"
        )
    }

    /**
     * 不需要接入的code
     */
    fun getStartCode(): String {
        // Decodes the same parameter as getStartKey but reads the "c" field.
        return JsonUtils.getString(
            Base64.decode(appUrl?.queryParameter("key"), Base64.DEFAULT).toString(charset = Charsets.UTF_8),
            "c"
        )
    }

    /**
     * 获取接入方tag，客户网站的标识
     * @return String
     */
    fun getStartTag(): String {
        return try {
            // If the tag is missing or decoding throws, the fixed fallback string is returned.
            URLDecoder.decode(appUrl?.queryParameter("tag"), "UTF-8")
        }catch (e: Exception) {
            e.printStackTrace()
            "TTT"
        }
    }

    /**
     * 获取配置
     * @return String
     */
    fun getConf(key: String): String {
        // If apps is still null the cache stays empty, so a later call tries again.
        if(confs.isEmpty()) {
            apps?.conf?.forEach {
                confs[it.key] = it.value
            }
        }
        // A missing key yields an empty string rather than null.
        return confs[key] ?: ""
    }

    /**
     * 配置图片
     * @param path String
     * @return String
     */
    fun configImage(path: String): String {
        // path is appended as-is; with domain "d/" and path "/a.png", requireDomain gives "d" and
        // the result is "d/a.png".
        return (ossHost2 ?: requireDomain()) + path
    }

    /**
     * 配置网络
     * @param context Context
     */
    fun configHttp(context: Context) {
        val appInfo = AppUtils.getAppInfo(context)
            .toMutableMap()
            .let {
                it["key"] = getStartKey()
                it["code"] = getStartCode()
                it["identifier"] = context.packageName
                // name and os_version copy the bundleId and osVersion entries from getAppInfo,
                // with a placeholder when absent.
                it["name"] = it["bundleId"] ?: "未知"
                it["deviceModel"] = android.os.Build.MODEL
                it["os_version"] = it["osVersion"] ?: "未知"
                it
            }
        NetConfig.initialize(requireDomain(), context) {
            this.connectTimeout(30, TimeUnit.SECONDS)
            this.readTimeout(30, TimeUnit.SECONDS)
            this.writeTimeout(30, TimeUnit.SECONDS)

            this.setDebug(true)
            // Every request passes through ParamsInterceptor with this map.
            this.setRequestInterceptor(ParamsInterceptor(appInfo))
            this.setConverter(GsonConverter())
        }
    }

    /**
     * 获取api域名
     */
    suspend fun fetchDomain() {
        var domainJson: String? = null
        // Falls back to the backup config only when the primary request fails
        runCatching { domainJson = Api.getDomainFromConfig(domainConfig) }
            .recoverCatching { domainJson = Api.getDomainFromConfig(domainConfigBak) }
            .onFailure {
                // Reached only when both requests fail, so init stops before configuring HTTP.
                throw RuntimeException("domain fetch exception " + it.message)
            }
        // A request that returned null also aborts.
        val json = domainJson ?: throw RuntimeException("domain fetch null")
        // Malformed JSON or a missing "domain" field is only logged, which leaves domain unset so
        // that requireDomain throws later.
        runCatching {
            JSONObject(json).getString("domain")
        }
            .onSuccess { domain = it }
            .onFailure { LogUtils.e(it) }
    }

    fun requireDomain(): String {
        // Only one trailing slash is removed: "a//" becomes "a/".
        var domain = this.domain ?: throw RuntimeException("domain not init")
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length - 1)
        }
        return domain
    }

}
