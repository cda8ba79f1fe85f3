/*
 * Opens the url field in a VideoWebActivity, passes the display flags in a WebArg, and then
 * replies success. An empty url fails instead.
 */
package com.google.video.js

import android.text.TextUtils
import com.google.video.ui.VideoWebActivity
import com.google.video.vm.WebArg
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class XXOpenOperation : XXWebOperation() {

    var url: String? = null
    var title: String? = null
    var fullscreen: Boolean = false
    var showStatusBar: Boolean = false
    var showExitBtn: Boolean = false
    var showNavBar: Boolean = false
    var orientation: Int = 0

    override fun execute() {
        super.execute()
        val url = url ?: ""
        if (TextUtils.isEmpty(url)) {
            completeWithFail("url is empty, $url")
        } else {
            gotoWeb(url, showExitBtn)
        }
    }

    private fun gotoWeb(path: String, showExitBtn: Boolean) {
        // The id "openGame" forces the exit button on, whatever showExitBtn says.
        val isGame = TextUtils.equals(id, "openGame")
        val urlParams = path.toHttpUrlOrNull()
        val title = urlParams?.queryParameter("title")
        // A null context returns here without any reply.
        val context = context ?: return
        // Only orientation 2 sets the fifth WebArg flag. The path is passed both as the url and as
        // longUrl.
        VideoWebActivity.startActivity(
            context,
            WebArg(
                "key",
                this.title ?: title,
                path,
                fullscreen,
                orientation == 2,
                showExitBtn || isGame,
                showStatusBar,
                showNavBar,
                longUrl = path
            )
        )
        completeWithSuccess(emptyMap())
    }
}
