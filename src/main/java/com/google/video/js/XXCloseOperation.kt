/*
 * Finishes the activity behind the context, if one is found, and sends no reply.
 */
package com.google.video.js

import com.blankj.utilcode.util.ActivityUtils

class XXCloseOperation : XXWebOperation() {
    override fun execute() {
        super.execute()
        ActivityUtils.getActivityByContext(context)?.finish()
    }
}
