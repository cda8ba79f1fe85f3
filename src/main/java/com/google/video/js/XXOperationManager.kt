/*
 * Receives calls from page JavaScript and turns each one into an operation object, which then
 * runs. Each call's JSON parameter string becomes a map. The operation name picks a field of
 * XXOperationConfig's instance; that field's value is a class name, which is loaded and
 * instantiated. Each parameter is then written by reflection into the declared field of the same
 * name. The operation reports back through onOperationResult, which sends code, message and data
 * to window.NativeBridge.callback in the web view.
 */
package com.google.video.js

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ThrowableUtils
import com.google.video.utils.toMap
import com.google.video.view.MyWebView
import java.net.URLDecoder
import org.json.JSONObject

class XXOperationManager(
    val webView: MyWebView,
    val act: Activity,
    val frag: Fragment
) : XXWebOperationListener {

    companion object {
        val TAG = "MyOperationManager"
        /**
         * Parameter names that get a second try as booleans when the first assignment fails.
         */
        private val keys = arrayOf("fullscreen", "showStatusBar", "showExitBtn", "showNavBar")
    }

    @JavascriptInterface
    fun invoke(name: String, params: String) {
        Log.i(TAG, "invoke name=$name, params=$params")
        // The page may pass the literal text "undefined"; it is replaced with "{}" so JSON parsing
        // yields an empty map.
        executeOperation("invoke", name, if (params == "undefined") "{}" else params)
    }

    @JavascriptInterface
    fun on(name: String, params: String) {
        Log.i(TAG, "on name=$name, params=$params")
        executeOperation("on", name, if (params == "undefined") "{}" else params)
    }

    /**
     * Any failure in parsing, class lookup, instantiation or execute is only logged, so the page
     * gets no callback for that call.
     */
    private fun executeOperation(method: String, name: String, params: String) {
        runCatching {
            val p = JSONObject(params)
            createOperation(method, name, p.toMap()).execute()
        }.onFailure {
            Log.e(TAG, ThrowableUtils.getFullStackTrace(it))
        }
    }

    private fun getOperationClass(name: String): Class<in XXWebOperation> {
        val clazz = XXOperationConfig::class.java
        // An unknown name throws here, so the fallback class path below applies only when the
        // field exists but holds null.
        val field = clazz.getDeclaredField(name)
        field.isAccessible = true
        val value = field[XXOperationConfig.instance]
        val classPath = value?.toString() ?: "com.cocos.video.web.oper.XXDeviceOperation"
        return Class.forName(classPath) as Class<in XXWebOperation>
    }

    private fun createOperation(method: String, name: String, params: Map<String, Any>): XXWebOperation {
        val clazz: Class<in XXWebOperation> = getOperationClass(name)
        // Requires a no-argument constructor that can be called by reflection.
        val oper = clazz.newInstance() as XXWebOperation
        oper.context = act
        oper.method = method
        oper.listener = this
        oper.params = params
        oper.id = name
        for ((k, v0) in params) {
            // Strings are URL-decoded before assignment, for example "a%20b" becomes "a b"; other
            // values are passed unchanged.
            val v = if (v0 is String) URLDecoder.decode(v0, "utf-8") else v0
            runCatching {
                // Only fields declared on the concrete class are found; a missing field or a
                // mismatched type makes this throw, and the failure is ignored unless the name is
                // in keys.
                val f = clazz.getDeclaredField(k).apply { isAccessible = true }
                f.set(oper, v)
            }.onFailure {
                // Flag fields may arrive as strings; retry with a boolean value
                if (keys.contains(k)) {
                    runCatching {
                        // For example, "true" becomes true; any other text becomes false.
                        clazz.getDeclaredField(k).apply { isAccessible = true }.set(oper, v.toString().toBoolean())
                    }
                }
            }
        }
        return oper
    }

    override fun onOperationResult(method: String?, name: String?, code: Int, message: String, data: Map<String, String>) {
        // A missing method or id means there is no callback to address, so nothing is sent.
        if (method == null || name == null) {
            return
        }
        val json = JSONObject()
        json.put("code", code)
        json.put("msg", message)
        val dt = JSONObject()
        data.forEach {
            dt.put(it.key, it.value)
        }
        json.put("data", dt)
        val cbJson = json.toString()
        // Each argument is quoted as a JavaScript string literal, so the result JSON reaches the
        // page as a string, not as an object.
        val jsCallStr = "javascript:window.NativeBridge.callback(${JSONObject.quote(name)},${JSONObject.quote(method)},${JSONObject.quote(cbJson)})"
        Log.e(TAG, "onOperationResult: $jsCallStr")
        webView.evaluateJavascript(jsCallStr, null)
    }
}
