/*
 * Replies with an empty result when the hosting screen becomes active. A WebActivity is given a
 * listener, and any other AppCompatActivity waits until its lifecycle is resumed. A null context,
 * or any other kind of activity, gets no reply.
 */
package com.google.video.js

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.google.video.ui.WebActivity

class XXActiveOperation : XXWebOperation() {

    override fun execute() {
        super.execute()
        val context = this.context ?: return
        val activity = ActivityUtils.getActivityByContext(context)
        when (activity) {
            is WebActivity -> activity.setOnActivityListener {
                notifyWithCompletion(emptyMap())
            }

            is AppCompatActivity -> activity.lifecycleScope.launchWhenResumed {
                notifyWithCompletion(emptyMap())
            }
        }
    }
}
