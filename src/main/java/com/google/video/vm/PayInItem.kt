/*
 * One pay-in option with its prices; `checked` is the only mutable field, so selection can be
 * toggled in place.
 */
package com.google.video.vm

import androidx.annotation.Keep

@Keep
class PayInItem(
        var checked: Boolean = false,
        val id: String,
        val name: String,
        val tips: String,
        val iconType: String,
        val imgType: String,
        val button: String,
        val items: List<PayInPrice>
)
