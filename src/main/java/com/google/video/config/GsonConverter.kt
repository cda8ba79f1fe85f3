/*
 * Net converter set up with code and msg as its field names, which parses the body's data field
 * with Gson into the requested type.
 */
package com.google.video.config

import com.drake.net.convert.JSONConvert
import com.google.gson.GsonBuilder
import org.json.JSONObject
import java.lang.reflect.Type

class GsonConverter : JSONConvert(code = "code", message = "msg") {

    companion object {
        private val gson =
            GsonBuilder().serializeNulls().create()


    }

    override fun <R> String.parseBody(succeed: Type): R? {
        return try {
            // If the body is not a JSON object or has no data field, the whole body is parsed
            // instead.
            gson.fromJson(JSONObject(this).getString("data"), succeed)
        } catch (e: Exception) {
            gson.fromJson(this, succeed)
        }
    }
}
