/*
 * Passes the URI of an incoming intent to Sdk.init along with a state flow and the lifecycle
 * scope, then acts on each value the flow delivers. handleIntent runs on creation and on every new
 * intent, finishing at once when the intent has no data. sdkResult hides the progress bar, then
 * starts a returned Intent, toasts an Exception, or reshows the bar for a Boolean; the first two
 * also finish the activity.
 */
package com.google.video.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import com.google.video.R
import com.google.video.Sdk
import com.google.video.base.BaseActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SchemeActivity : BaseActivity() {

    private var progressBar: ContentLoadingProgressBar? = null
    /**
     * A new collector first gets the current value, so the initial 0 reaches sdkResult, matches no
     * branch and only hides the bar; equal values in a row are conflated.
     */
    private val sdkListener: MutableStateFlow<Any> = MutableStateFlow(0)
    private var collectJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scheme)
        progressBar = findViewById(R.id.progress_bar)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(newIntent: Intent?) {
        val uri = newIntent?.data
        if (uri == null) {
            finish()
            return
        }
        // The collector starts before Sdk.init so that every status it posts reaches sdkResult.
        // Collection stops when lifecycleScope is cancelled, or when a new intent starts another.
        collectJob?.cancel()
        collectJob = lifecycleScope.launch {
            sdkListener.collect { sdkResult(it) }
        }
        Sdk.init(application,uri.toString(),"video",sdkListener,lifecycleScope)
    }


    fun sdkResult(status: Any?) {
        findViewById<ContentLoadingProgressBar>(R.id.progress_bar).hide()
        if (status is Intent) {
            startActivity(status)
            finish()
        } else if (status is Exception) {
            Toast.makeText(
                this, status.message
                    ?: "---", Toast.LENGTH_LONG
            ).show()
            finish()
        } else if (status is Boolean) {
            // 加载中
            findViewById<ContentLoadingProgressBar>(R.id.progress_bar).show()
        }
    }


}
