// Stand-in for the Net library (com.drake.net), which no registry serves: its global settings.
package com.drake.net

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.drake.net.convert.NetConverter
import com.drake.net.interceptor.RequestInterceptor
import com.drake.net.interfaces.NetErrorHandler
import okhttp3.OkHttpClient

object NetConfig {
    lateinit var app: Context
    var host: String = ""
    var okHttpClient: OkHttpClient = OkHttpClient()
    var debug = false
    var requestInterceptor: RequestInterceptor? = null
    lateinit var converter: NetConverter
    var errorHandler: NetErrorHandler = object : NetErrorHandler {}
    var dialogFactory: ((FragmentActivity) -> Dialog)? = null

    /** Sets the host every relative path is sent to, and builds the client from [config]. */
    fun initialize(host: String, context: Context, config: OkHttpClient.Builder.() -> Unit = {}) {
        this.host = host
        app = context.applicationContext
        debug = false
        requestInterceptor = null
        errorHandler = object : NetErrorHandler {}
        dialogFactory = null
        okHttpClient = OkHttpClient.Builder().apply(config).build()
    }
}
