package com.google.video.pojo

/**
 * A section header in a list.
 */
data class Header(val content: String)
