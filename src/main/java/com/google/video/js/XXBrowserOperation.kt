/*
 * Opens the url field outside the app and always replies with success or failure, except when the
 * context is null. Values starting with "http" go to a VIEW intent. Anything else is treated as a
 * package name, and that app's launch intent is started.
 */
package com.google.video.js

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

class XXBrowserOperation : XXWebOperation() {
    var url: String? = null

    override fun execute() {
        super.execute()
        val context = context ?: return
        // A null or empty url fails at once, before any intent is built.
        if (TextUtils.isEmpty(url)) {
            completeWithFail("url is empty, $url")
        } else {
            val url = url!!
            if (url.startsWith("http")) {
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                }
                // runCatching turns a start error, such as a missing handler, into a fail reply
                // that carries the message and the url.
                runCatching {
                    context.startActivity(intent)
                }.onFailure {
                    completeWithFail("browser open fail ${it.message}, $url")
                }.onSuccess {
                    completeWithSuccess(emptyMap())
                }
            } else {
                // A package that is not installed throws NameNotFoundException, which is mapped to
                // null and then to the "package no exist" failure.
                val info: PackageInfo? = try {
                    context.packageManager.getPackageInfo(url, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
                if (info != null) {
                    runCatching {
                        context.startActivity(context.packageManager.getLaunchIntentForPackage(url))
                    }.onFailure {
                        completeWithFail("browser open fail ${it.message}, $url")
                    }.onSuccess {
                        completeWithSuccess(emptyMap())
                    }
                } else {
                    completeWithFail("browser open fail package no exist $url")
                }
            }
        }
    }
}
