/*
 * Net converter that parses the whole response body with Gson into the requested type, without
 * taking out any inner field; a shared instance lives in the companion.
 */
package com.google.video.config

import com.drake.net.convert.JSONConvert
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

class GsonBaseConverter : JSONConvert(code = "code", message = "msg") {

    companion object {
        private val gson =
            GsonBuilder().serializeNulls().create()

        val instance = GsonBaseConverter()

    }

    override fun <R> String.parseBody(succeed: Type): R? {
        return try {
            gson.fromJson(this, succeed)
        } catch (e: Exception) {
            gson.fromJson(this, succeed)
        }
    }
}
