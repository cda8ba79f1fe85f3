/*
 * Landscape-locked, system-UI-hidden screen that starts the SDK in "game" mode and reacts to what
 * it reports. Sdk.init and sdkResult share one MutableStateFlow. The collector launched in
 * onCreate hands each emitted value to sdkResult. true shows the progress bar. An Intent is
 * started and this activity finishes. An Exception's message appears in a Snackbar.
 */
package com.cocos.video

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import com.cocos.video.databinding.ActivityMainBinding
import com.google.android.material.snackbar.Snackbar
import com.google.video.Sdk
import com.google.video.utils.UIUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@SuppressLint("SourceLockedOrientationActivity")
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    /**
     * Its initial 0 matches no case in sdkResult, so collecting it only hides the progress bar.
     */
    private val sdkListener = MutableStateFlow<Any>(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        UIUtils.hideSystemUI(window)

        lifecycleScope.launch {
            sdkListener.collect { sdkResult(it) }
        }

        startSdk("game")

    }

    /**
     * An Intent already held in the flow is started directly without calling Sdk.init again. Any
     * other current value (0, true or an exception) runs Sdk.init again with the fixed args
     * string.
     */
    fun startSdk(flag: String) {
        when (val rst = sdkListener.value) {
            is Intent -> {
                startActivity(rst)
            }
            else -> Sdk.init(
                application,
                "jstt://open?key=eyJrZXkiOiI5Y3kiLCJjIjoiandrIn0=&orientation=portrait&from=shortcut&tag=wwowowoow",
                flag,
                sdkListener,
                lifecycleScope
            )
        }
    }

    private fun sdkResult(result: Any?) {
        // Hidden on every result, so only a Boolean, which shows it again, leaves it visible.
        findViewById<ContentLoadingProgressBar>(R.id.progress_bar).hide()
        when (result) {
            is Intent -> {
                startActivity(result)
                // Finishing here means the launched Intent replaces this screen rather than
                // stacking on it.
                finish()
            }
            is Exception -> {
                // "---" stands in when the exception carries no message.
                Snackbar.make(binding.root, result.message ?: "---", Snackbar.LENGTH_LONG).show()
            }
            is Boolean -> {
                findViewById<ContentLoadingProgressBar>(R.id.progress_bar).show()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

}
