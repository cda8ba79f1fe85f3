/*
 * Holds one selectable withdrawal option, where checked can change, core fields are open for
 * override, and the extra fields default to null.
 */
package com.google.video.vm

open class WithDrawItem(
    open var checked: Boolean,
    open val id: String,
    open val name: String,
    open val type: Int,

    val label: String? = null,
    val tips: String? = null,
    val min: String? = null,
    val max: String? = null,
    val step: String? = null,

    val fee: String? = null,
    val freeAmountMin: String? = null,

)
