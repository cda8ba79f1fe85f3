/*
 * Holds coin and usdt amounts, two tax values and the conversion records.
 */
package com.google.video.vm

import androidx.annotation.Keep

@Keep
class USDTInfo(
    val coin: String,
    val usdt: String,
    val tax: String,
    val tax2: String,
    val record: List<UsdtRecord>
) {
}
