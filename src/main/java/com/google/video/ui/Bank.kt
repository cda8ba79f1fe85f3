/*
 * A selectable bank entry with an id, a name and a mutable checked flag.
 */
package com.google.video.ui

data class Bank(
    val id: Int,
    val name: String,
    var checked: Boolean = false,
)
