/*
 * Converts org.json trees into plain Kotlin maps and lists, recursing into nested objects and
 * arrays. Every other value, JSONObject.NULL included, is kept unchanged.
 */
@file:JvmName("JSONKt")

package com.google.video.utils

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.toMap(): Map<String, Any> = keys().asSequence().associateWith {
    var value = get(it)
    when {
        value is JSONArray -> value = value.toList()
        value is JSONObject -> value = value.toMap()
    }
    value
}

fun JSONArray.toList(): List<Any> {
    return (0 until this.length()).map {
        var value = get(it)
        when {
            value is JSONArray -> value = value.toList()
            value is JSONObject -> value = value.toMap()
        }
        value
    }
}
