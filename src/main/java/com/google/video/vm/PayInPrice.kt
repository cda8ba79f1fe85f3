package com.google.video.vm

import androidx.annotation.Keep

/**
 * One price of a pay-in type; type "5" is paid by card, and a null amount shows as 0.
 */
@Keep
class PayInPrice(
        val id: String,
        val name: String,
        val amount: String?,
        val type: String
)
