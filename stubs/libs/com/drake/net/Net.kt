// Stand-in for the Net library (com.drake.net): the POST request, sent through OkHttp.
package com.drake.net

import android.util.Log
import com.drake.net.exception.NetException
import com.drake.net.request.BaseRequest
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import okhttp3.FormBody
import okhttp3.Request

/**
 * Posts the form built by [block] (after the configured interceptor's parameters) to the host plus
 * [path], off the main thread; the request's converter turns the body into [M]. A failure reaches
 * whoever awaits the result and does not cancel this scope.
 */
inline fun <reified M> CoroutineScope.Post(
    path: String,
    noinline block: (BaseRequest.() -> Unit)? = null
): Deferred<M> {
    val type = object : TypeToken<M>() {}.type
    return async(Dispatchers.IO + SupervisorJob(coroutineContext[Job])) { execute(path, type, block) }
}

@PublishedApi
internal fun <M> execute(path: String, type: Type, block: (BaseRequest.() -> Unit)?): M {
    val request = BaseRequest()
    NetConfig.requestInterceptor?.interceptor(request)
    block?.invoke(request)
    val form = FormBody.Builder().apply { request.params.forEach { (name, value) -> add(name, value) } }.build()
    val url = if (path.startsWith("http")) path else NetConfig.host + path
    if (NetConfig.debug) Log.d("Net", "POST $url ${request.params}")
    NetConfig.okHttpClient.newCall(Request.Builder().url(url).post(form).build()).execute().use { response ->
        if (!response.isSuccessful) throw NetException("HTTP ${response.code}: $url")
        return request.converter.onConvert<M>(type, response) ?: throw NetException("empty reply: $url")
    }
}
