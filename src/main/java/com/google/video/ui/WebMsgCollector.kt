/*
 * Shows each non-empty message from the collected flow as a Snackbar on the activity's
 * R.id.weblayout view; empty strings are ignored.
 */
package com.google.video.ui

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.SnackbarUtils
import com.google.video.R
import kotlinx.coroutines.flow.FlowCollector

class WebMsgCollector(private val activity: WebActivity) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        if (!TextUtils.isEmpty(value)) {
            SnackbarUtils.with(activity.findViewById<View>(R.id.weblayout))
                .setMessage(value)
                .show()
        }
    }
}
