/*
 * Log interceptor that keeps the parent's recording and also logs each request URL with its
 * response text at error level, under the tag bb.
 */
package com.google.video.config

import android.util.Log
import com.drake.net.interceptor.LogRecordInterceptor
import okhttp3.Interceptor
import okhttp3.Response

class MyLogRecordInterceptor(enabled: Boolean) : LogRecordInterceptor(enabled) {

    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.toString()
        // The parent interceptor runs first, and its response is returned unchanged.
        val response = super.intercept(chain)

        val msg = "url:$url ,response: ${response.responseString()}"
        Log.e("bb",msg)
        return response
    }
}
