/*
 * Rewrites the host of every outgoing request once setHost has been called. Until then, requests
 * pass through unchanged.
 */
package com.google.video.http

import okhttp3.Interceptor
import okhttp3.Response

class HostSelectionInterceptor : Interceptor {
    // Replacement host; null keeps the request's original host
    @Volatile
    private var host: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Reads the volatile field once, so one request uses a single value even if setHost runs
        // on another thread at the same time.
        val host = host
        if (host == null) {
            return chain.proceed(originalRequest)
        }
        val builder = originalRequest.url.newBuilder().host(host)
        return chain.proceed(
            originalRequest.newBuilder().url(builder.build()).build()
        )
    }

    fun setHost(h: String) {
        host = h
    }
}
