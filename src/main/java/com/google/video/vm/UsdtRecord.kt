/*
 * One conversion record parsed by Gson; the SerializedName annotations map JSON keys onto
 * differently named properties.
 */
package com.google.video.vm

import com.google.gson.annotations.SerializedName

class UsdtRecord(
    val type: Int,
    @SerializedName("r_num")
    val amount: String,
    val tax: String,
     @SerializedName("a_num")
    val count: String,
     @SerializedName("s1time")
    val time: String
) {
    /**
     * Computed on every read: types 1 and 2 get fixed labels, and any other value gets a fallback
     * label.
     */
    val typShow : String get() {
        return if (type == 1) {
            "USDT转金币"
        } else if (type == 2) {
            "金币转USDT"
        } else {
            "未知"
        }
    }

    val timeShow : String get() {
        return time
    }
}
