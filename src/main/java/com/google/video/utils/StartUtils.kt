/*
 * Opens a URL string through an ACTION_VIEW intent from the given activity, and an empty string
 * does nothing.
 */
package com.google.video.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object StartUtils {
    fun startActivity(activity: Activity, url: String) {
        if (url.length == 0) {
            return
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity.startActivity(intent)
    }
}
