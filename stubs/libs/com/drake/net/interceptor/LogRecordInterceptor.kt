// Stand-in for the Net library (com.drake.net): an OkHttp interceptor that logs each exchange.
package com.drake.net.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

open class LogRecordInterceptor(private val enabled: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (enabled) Log.d("Net", "${chain.request().method} ${chain.request().url} -> ${response.code}")
        return response
    }

    /** The body as text, read without consuming it. */
    fun Response.responseString(): String = peekBody(1024 * 1024).string()
}
