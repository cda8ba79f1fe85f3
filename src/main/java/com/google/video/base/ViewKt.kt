@file:JvmName("ViewKt")

package com.google.video.base

import android.view.View

/**
 * 为View增加节流点击监听
 * @param period 节流间隔（毫秒）
 */
fun View.throttleClick(period: Long = 500L, block: (View) -> Unit) =
    setOnClickListener(ThrottleClickListener(period, block))
