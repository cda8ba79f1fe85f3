@file:JvmName("AppUrlKt")

package com.google.video.utils

import okhttp3.internal.indexOfFirstNonAsciiWhitespace
import okhttp3.internal.indexOfLastNonAsciiWhitespace

fun String.toAppUrl(): AppUrl {
    val pos = indexOfFirstNonAsciiWhitespace()
    // limit is exclusive, one past the last non-whitespace character, so substring(schemeSepIndex,
    // limit) drops trailing spaces.
    val limit = indexOfLastNonAsciiWhitespace(startIndex = pos)

    var schemeIndex = pos

    var protocol = "unknown"
    if (startsWith("jstt:", pos, true)) {
        protocol = "jstt"
        schemeIndex += "jstt:".length
    }
    var schemeSepIndex = schemeIndex

    val slashCount = slashCount(schemeIndex, limit)
    // A single leading slash is not skipped and stays in the scheme: "jstt:/x" gives scheme "/x".
    if (slashCount >= 2) {
        schemeSepIndex += slashCount
    }
    var scheme = substring(schemeSepIndex, limit)

    var queryIndex = scheme.indexOf("?", 0, true)
    var query = ""
    if (queryIndex == -1) {

    } else {
        query = scheme.substring(queryIndex + 1)
    }

    if (queryIndex != -1) {
        scheme = scheme.substring(0, queryIndex)
    }

    val args = query.toQueryNamesAndValues()

    return AppUrl(this, protocol, scheme, args)
}

fun String.slashCount(pos: Int, limit: Int): Int {
    var count = 0
    var pos = pos
    while (pos < limit) {
        val c = get(pos)
        if (c != '\\' && c != '/') break
        count++
        pos++
    }
    return count
}

// Only name=value pairs are kept; names without '=' are skipped.
fun String.toQueryNamesAndValues(): List<String> {
    val result = mutableListOf<String>()
    var pos = 0
    // Using <= lets the segment after the last '&' be read. For "a=1&b", the first pass adds a and
    // 1, and the second pass finds no '=' and ends with pos 6. Values are not URL-decoded.
    while (pos <= length) {
        var ampersandOffset = indexOf('&', pos)
        if (ampersandOffset == -1) ampersandOffset = length

        val equalsOffset = indexOf('=', pos)
        if (equalsOffset != -1 && equalsOffset <= ampersandOffset) {
            result.add(substring(pos, equalsOffset))
            result.add(substring(equalsOffset + 1, ampersandOffset))
        }
        pos = ampersandOffset + 1
    }
    return result
}
