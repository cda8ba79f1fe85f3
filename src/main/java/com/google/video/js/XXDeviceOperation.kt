/*
 * Replies with AppUtils.getAppInfo for the current context. A null context gets no reply.
 */
package com.google.video.js

import com.google.video.utils.AppUtils

class XXDeviceOperation : XXWebOperation() {

    override fun execute() {
        super.execute()

        val context = context ?: return
        completeWithSuccess(AppUtils.getAppInfo(context))
    }

}
