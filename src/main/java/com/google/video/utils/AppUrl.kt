/*
 * Looks up query arguments stored as alternating names and values. queryParameter returns the
 * first match, while queryParameters keeps the last value for a repeated name.
 */
package com.google.video.utils

class AppUrl(val source: String, val protocol: String, val scheme: String, val args: List<String>) {

    fun queryParameter(name: String): String? {
        for (i in 0 until args.size step 2) {
            if (name == args[i]) return args[i + 1]
        }
        return null
    }

    fun queryParameters(): Map<String, String> {
        var map = HashMap<String, String>()
        for (i in 0 until args.size step 2) {
            map[args[i]] = args[i + 1]
        }
        return map
    }
}
