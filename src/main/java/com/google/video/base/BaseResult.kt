package com.google.video.base

/**
 * The server's reply envelope: code 0 is success, msg is readable text, data may be absent.
 */
open class BaseResult<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: T? = null
)
