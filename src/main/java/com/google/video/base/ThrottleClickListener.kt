/*
 * Click listener that runs its block only when more than period milliseconds have passed since the
 * last accepted click.
 */
package com.google.video.base

import android.view.View

internal class ThrottleClickListener(
    private val period: Long = 500L,
    private var block: (View) -> Unit
) : View.OnClickListener {

    private var lastTime = 0L // 记录上一次点击时间
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // With period 500, clicks at 1000 and 1400 ms: the second is dropped, and lastTime stays
        // at 1000 because ignored clicks do not update it.
        if (now - lastTime > period) {
            lastTime = now
            block(v)
        }
    }
}
