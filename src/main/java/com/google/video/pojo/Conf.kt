package com.google.video.pojo

/**
 * One key/value entry of the apps configuration.
 */
data class Conf(val key: String, val value: String)
