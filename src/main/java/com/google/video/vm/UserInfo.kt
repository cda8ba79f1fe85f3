/*
 * Payout details for a user; every field except phoneAuth is nullable.
 */
package com.google.video.vm

import androidx.annotation.Keep

@Keep
class UserInfo(
        val phoneAuth: Int,
        val alipay: WithdrawType?,
        val bank: WithdrawType?,
        val usdtAddr: String?,
        val gopayAddr: String?
)
