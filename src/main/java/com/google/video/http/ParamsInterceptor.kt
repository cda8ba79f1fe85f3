/*
 * Adds each map entry to every request as a toString parameter, skipping the key "name". An empty
 * map adds nothing.
 */
package com.google.video.http

import com.drake.net.interceptor.RequestInterceptor
import com.drake.net.request.BaseRequest

class ParamsInterceptor(val params: Map<String, Any>) : RequestInterceptor {
    override fun interceptor(request: BaseRequest) {
        if (params.isNotEmpty()) {
            params.forEach {
                if (it.key != "name") {
                    request.param(it.key, it.value.toString())
                }
            }
        }
    }
}
