/*
 * Converts between App, Intent extras and WebArg. GenerateIntentFromApp writes a WebArg into an
 * Intent under AppConstant keys, and NewWebArg(intent) reads the same keys back, so both functions
 * must agree on those keys. JvmName fixes the class name that Java callers see.
 */
@file:JvmName("WebViewModelKt")

package com.google.video.vm

import android.content.Intent
import androidx.annotation.Keep

import com.google.video.AppConstant
import com.google.video.SdkVideo
import com.google.video.pojo.App

@Keep
fun NewWebArg(app: App): WebArg {
    val code = SdkVideo.getStartCode()
    val tag = SdkVideo.getStartTag()
    // Full screen and the exit button are passed as true, and orientation comes from isLandscape.
    // The status and navigation bars keep their false defaults.
    return WebArg(
        app.key,
        app.title,
        app.addr,
        true,
        app.isLandscape(),
        true,
        showGuide = app.isShowGuide(),
        iconPath = app.icon,
        longUrl = app.getDetail()?.url,
        code = code,
        tag = tag
    )
}

@Keep
fun NewWebArg(intent: Intent): WebArg {
    // Missing extras fall back to placeholder strings, and code and tag fall back to empty.
    // showGuide and iconPath are not read, so they keep their defaults.
    return WebArg(
        intent.getStringExtra(AppConstant.WEB_KEY) ?: "key",
        intent.getStringExtra(AppConstant.WEB_TITLE) ?: "title",
        intent.getStringExtra(AppConstant.WEB_URL) ?: "url",
        intent.getBooleanExtra(AppConstant.SHOW_FULLSCREEN, false),
        intent.getBooleanExtra(AppConstant.SHOW_LANDSCAPE, false),
        intent.getBooleanExtra(AppConstant.SHOW_EXIT_BTN, false),
        intent.getBooleanExtra(AppConstant.SHOW_STATUS_BAR, false),
        intent.getBooleanExtra(AppConstant.SHOW_NAV_BAR, false),
        longUrl = intent.getStringExtra(AppConstant.WEB_URL_LONG) ?: "url",
        code = intent.getStringExtra(AppConstant.WEB_START_CODE)?:"",
        tag = intent.getStringExtra(AppConstant.WEB_START_TAG)?:""
    )
}

@Keep
fun GenerateIntentFromApp(intent: Intent, app: WebArg): Intent {
    // Fills in the given intent and returns that same intent.
    intent.putExtra(AppConstant.WEB_KEY, app.key)
    intent.putExtra(AppConstant.WEB_TITLE, app.title)
    intent.putExtra(AppConstant.WEB_URL, app.url)
    intent.putExtra(AppConstant.WEB_URL_LONG, app.longUrl)
    // Full screen is written as true, whatever showFullScreen holds.
    intent.putExtra(AppConstant.SHOW_FULLSCREEN, true);
    intent.putExtra(AppConstant.SHOW_LANDSCAPE, app.showOrientation);
    intent.putExtra(AppConstant.SHOW_EXIT_BTN, app.showExitBtn);
    intent.putExtra(AppConstant.SHOW_STATUS_BAR, app.showStatusBar);
    intent.putExtra(AppConstant.SHOW_NAV_BAR, app.showNavBar);
    // Code and tag are fetched again from SdkVideo rather than taken from app.code and app.tag.
    intent.putExtra(AppConstant.WEB_START_CODE, SdkVideo.getStartCode());
    intent.putExtra(AppConstant.WEB_START_TAG, SdkVideo.getStartTag());
    return intent
}
