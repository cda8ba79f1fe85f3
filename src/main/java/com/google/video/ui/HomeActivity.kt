/*
 * Routes a launch intent to one of several web screens and then closes itself. onCreate reads the
 * target and origin extras. A game target opens the game screen at once, without setting up the
 * toolbar, progress bar or message collector. A cut origin forwards the intent's extras to the
 * video web screen. Any other origin either shows the app list fragment or fetches one app's
 * detail and opens it. Network failures are posted to the view model, and the collector started in
 * onCreate shows them as snackbars.
 */
package com.google.video.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SnackbarUtils
import com.drake.net.Post
import com.drake.net.utils.scopeNetLife
import com.google.video.AppConstant
import com.google.video.R
import com.google.video.Sdk
import com.google.video.SdkVideo
import com.google.video.base.BaseActivity
import com.google.video.base.BaseViewModel
import com.google.video.http.Api
import com.google.video.pojo.AppDetail
import com.google.video.vm.NewWebArg
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class HomeActivity : BaseActivity() {
    var progressBar: ContentLoadingProgressBar? = null
    val viewModel by viewModels<BaseViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val from = intent.getStringExtra(AppConstant.WEB_TARGET) ?: "video"
        val type = intent.getStringExtra(AppConstant.WEB_FROM)
        // Returning here means progressBar stays null and no snackbar collector exists for game
        // launches.
        if (TextUtils.equals(from, AppConstant.FROM_GAME)) {
            startGame()
            return
        }
        configAppBar(findViewById(R.id.toolbar), "应用加载器")
        progressBar = findViewById(R.id.progress_bar)
        lifecycleScope.launch {
            // Empty messages are dropped. Collection lasts as long as the lifecycle scope.
            viewModel.msgEvents
                .filter { msg -> !TextUtils.isEmpty(msg) }
                .collect { msg ->
                    val anchor: View = progressBar ?: findViewById<View>(android.R.id.content)
                    SnackbarUtils.with(anchor).setMessage(msg).show()
                }
        }
        if (TextUtils.equals(type, AppConstant.FROM_CUT)) {
            if (TextUtils.equals(from, AppConstant.FROM_GAME)) {
                startGame()
            } else {
                startFromCut()
            }
        } else {
            startFromOther()
        }
    }

    private fun startFromOther() {
        // Only the value "1" shows the app list. Any other value, including a missing one, opens
        // an app directly. commitAllowingStateLoss lets the replace run even after state has been
        // saved.
        if (TextUtils.equals(Sdk.getConf("app_list"), "1")) {
            val fragment = AppListFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame, fragment, "appList")
                .commitAllowingStateLoss()
        } else {
            progressBar?.setVisibility(View.VISIBLE)
            progressBar?.show()
            startWeb()
        }
    }

    /**
     * 启动网页
     * 从 Apps 列表中，启动 key 与 startKey 相同的应用，没有则启动第一个应用
     */
    private fun startWeb() {
        val apps = Sdk.apps
        // With no apps there is nothing to open, so the activity just closes.
        if (apps == null || apps.apps.isEmpty()) {
            finish()
            return
        }
        val key = SdkVideo.getStartKey()
        // For example, with apps a and b, start key "b" picks b, while key "z" falls back to a.
        var app = apps.apps.find { it -> TextUtils.equals(it.key, key) } ?: apps.apps.get(0)
        scopeNetLife {
            try {
                val detail: AppDetail =
                    Post<AppDetail>(Api.appDetail) { param("key", app.key) }.await()
                // The detail is attached before NewWebArg is built, so the argument carries it.
                app.setDetail(detail)
                val arg = NewWebArg(app)
                VideoWebActivity.startActivity(this@HomeActivity, arg)
                // Disabling the transition makes the hand-off look like a single screen. Finishing
                // removes this router from the back stack.
                overridePendingTransition(0, 0)
                finish()
            } catch (e: Exception) {
                // On failure the activity stays open and shows the message, or "error" when the
                // exception has none.
                viewModel.postMsg(e.message ?: "error")
            } finally {
                // Runs on both success and failure.
                progressBar?.hide()
            }
        }
    }

    private fun startFromCut() {
        val arg = NewWebArg(intent)
        // Passes the original extras along, or an empty bundle when there are none. CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance and closes the activities above it.
        VideoWebActivity.startActivity(
            this@HomeActivity,
            arg,
            intent.extras ?: bundleOf(),
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        overridePendingTransition(0, 0)
        finish()
    }

    private fun startGame() {
        progressBar?.visibility = View.VISIBLE
        progressBar?.show()
        scopeNetLife {
            try {
                // May be null when the extra is missing. It is passed on unchanged.
                val url = intent.getStringExtra(AppConstant.WEB_URL)
                GameWebActivity.startActivity(this@HomeActivity, url)
                overridePendingTransition(0, 0)
                finish()
            } catch (e: Exception) {
                viewModel.postMsg(e.message ?: "error")
            } finally {
                progressBar?.hide()
            }
        }
    }

    fun configAppBar(toolbar: Toolbar, title: String) {
        toolbar.visibility = View.VISIBLE
        setSupportActionBar(toolbar)
        // The built-in title, home and up displays are turned off so that only the custom
        // toolbar_title text appears.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        val textView = findViewById<TextView>(R.id.toolbar_title)
        textView.text = title
    }
}
