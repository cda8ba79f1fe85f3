// Stand-in for the Net library (com.drake.net): a JSON envelope whose code field says whether the
// request succeeded.
package com.drake.net.convert

import com.drake.net.exception.NetException
import java.lang.reflect.Type
import okhttp3.Response
import org.json.JSONObject

abstract class JSONConvert(
    val success: String = "0",
    val code: String = "code",
    val message: String = "msg"
) : NetConverter {

    /** Fails with the body's message unless its code is [success]; otherwise hands on to parseBody. */
    override fun <R> onConvert(succeed: Type, response: Response): R? {
        val body = response.body?.string() ?: return null
        val json = JSONObject(body)
        if (json.optString(code) != success) throw NetException(json.optString(message, body))
        return body.parseBody(succeed)
    }

    abstract fun <R> String.parseBody(succeed: Type): R?
}
