/*
 * Singleton entry point that records screen size and hands start-up to SdkVideo or SdkGame
 * according to the flag. init runs in the given scope and reports only through the result flow. It
 * emits true, initializes Utils and stores oriented width and height in conf, then delegates. An
 * unknown flag or any exception is emitted instead. apps, configImage and getConf forward to
 * SdkVideo.
 */
package com.google.video

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.ActivityInfo
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.google.video.pojo.Apps
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

@SuppressLint("StaticFieldLeak")
object Sdk {

    val apps: Apps?
        get() = SdkVideo.apps

    // default is landscape
    val orientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    /**
     * Both entries start at 0, which the getters below treat as unset.
     */
    val conf = mutableMapOf(
        "width" to 0,
        "height" to 0
    )

    /**
     * Until init stores a non-zero width, the live ScreenUtils value is returned instead.
     */
    val screenWidth: Int
        get() = conf["width"]?.takeIf { it != 0 } ?: ScreenUtils.getScreenWidth()

    val screenHeight: Int
        get() = conf["height"]?.takeIf { it != 0 } ?: ScreenUtils.getScreenHeight()

    fun init(
        app: Application,
        args: String,
        flag: String,
        result: MutableStateFlow<Any>,
        scope: CoroutineScope = MainScope(),
    ) {
        // All work runs inside this coroutine, so init returns at once and results arrive only
        // through result.
        scope.launch {
            try {
                // Emitted first so the caller can show progress before any set-up work runs.
                result.emit(true)

                Utils.init(app)

                val screenWidth = ScreenUtils.getScreenWidth()
                val screenHeight = ScreenUtils.getScreenHeight()

                // orientation is fixed to landscape, so the first branches always apply. A
                // 1080x2340 screen gives width 2340 and height 1080, whatever the current
                // rotation.
                conf["width"] =
                    if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        max(screenWidth, screenHeight)
                    } else {
                        min(screenWidth, screenHeight)
                    }

                conf["height"] =
                    if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        min(screenWidth, screenHeight)
                    } else {
                        max(screenWidth, screenHeight)
                    }

                if (flag == "video") {
                    SdkVideo.init(app, args, flag, result, scope)
                } else if (flag == "game") {
                    SdkGame.init(app, args, flag, result, scope)
                } else {
                    result.emit(IllegalArgumentException("flag only is video or game !!!"))
                }
            } catch (e: Exception) {
                result.emit(e)
            }
        }
    }

    fun configImage(path: String): String {
        return SdkVideo.configImage(path)
    }

    @Suppress("unused")
    fun getConf(key: String): String? {
        return SdkVideo.getConf(key)
    }

}
