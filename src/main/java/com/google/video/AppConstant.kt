/*
 * Shared string constants: two source values ("shortcut", "target_game") and keys for start
 * arguments, target, URL, code, tag, key and title. It also holds display options: orientation,
 * exit button, status bar, full screen and navigation bar.
 */
package com.google.video

object AppConstant {

    val FROM_CUT: String = "shortcut"
    val FROM_GAME: String = "target_game"

    val WEB_ARGS = "params.args"

    val WEB_FROM = "param.from"
    val WEB_TARGET = "param.target"
    val WEB_URL = "param.url"
    val WEB_URL_LONG = "param.url.long"
    val WEB_START_CODE = "param.start.code"
    val WEB_START_TAG = "param.start_tag"
    val WEB_KEY = "param.key"
    val WEB_TITLE = "param.title"

    val SHOW_LANDSCAPE = "param.show_orientation"
    val SHOW_EXIT_BTN = "param.show_exitBtn"
    val SHOW_STATUS_BAR = "param.show_statusBar"
    val SHOW_FULLSCREEN = "param.show.fullScreen"
    val SHOW_NAV_BAR = "param.show.navBar"
}
