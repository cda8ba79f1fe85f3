/*
 * Data class holding only the coin balance, kept as a string.
 */
package com.google.video.vm

import androidx.annotation.Keep

@Keep
data class UserBalance(
        val coin: String
)
