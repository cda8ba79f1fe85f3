/*
 * Groups the pay-in options under one full name.
 */
package com.google.video.vm

import androidx.annotation.Keep

@Keep
class PayInItems(
        val fullName: String,
        val items: List<PayInItem>
)
