/*
 * Holds an account's full name, account and bank name, which may be null.
 */
package com.google.video.vm

class WithdrawType(
    val fullName: String,
    val account: String,
    val bankName: String?
)
