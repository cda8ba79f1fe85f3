/*
 * Hosts one web page whose look and behaviour come from the WebArg placed in the launching intent.
 * The base onCreate calls initArgs, which reads the arg and finishes when there is no URL.
 * Otherwise it sets orientation, app bar, exit button, status bar and nav bar, commits the web
 * fragment, and starts collecting guideApp. When a page finishes with a guide and icon requested,
 * the arg goes to viewModel.setShowGuide. Non-null values arriving on guideApp reach
 * showGuideDialog through GuideCollector. showExitBtn and showStatusBar are kept as fields because
 * onBackPressed and onWindowFocusChanged read them after setup.
 */
package com.google.video.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.google.android.material.color.MaterialColors
import com.google.video.AppConstant
import com.google.video.R
import com.google.video.utils.UIUtils
import com.google.video.view.DragFrameLayout
import com.google.video.vm.WebArg
import kotlinx.coroutines.launch

class VideoWebActivity : WebActivity() {

    companion object {
        /**
         * initArgs reads the WebArg back from under AppConstant.WEB_ARGS.
         */
        fun startActivity(context: Context, webArg: WebArg) {
            val intent = Intent(context, VideoWebActivity::class.java).apply {
                putExtra(AppConstant.WEB_ARGS, webArg)
            }
            context.startActivity(intent)
        }

        /**
         * extras are added after the WebArg, so an entry under the same key replaces it; flag is
         * OR-ed into the intent's flags.
         */
        fun startActivity(context: Context, webArg: WebArg, extras: Bundle, flag: Int) {
            val intent = Intent(context, VideoWebActivity::class.java).apply {
                putExtra(AppConstant.WEB_ARGS, webArg)
                putExtras(extras)
                addFlags(flag)
            }
            context.startActivity(intent)
        }
    }

    /**
     * args stays null when the intent has no WebArg; every option below then falls back to false.
     */
    var args: WebArg? = null
    var showExitBtn: Boolean = false
    var showStatusBar: Boolean = false


    override fun getLayoutId() = R.layout.activity_web

    override fun initArgs(): Boolean {
        args = intent.getParcelableExtra(AppConstant.WEB_ARGS)
        val fullScreen = args?.showFullScreen ?: false
        val showOrientation = args?.showOrientation ?: false
        showExitBtn = args?.showExitBtn ?: false
        showStatusBar = args?.showStatusBar ?: false
        val showBottomNavBar = args?.showNavBar ?: false
        // A missing arg or URL falls back to an empty URL, which finishes the activity and returns
        // false, so the base onCreate skips its message collection.
        val url = args?.longUrl ?: ""
        val title = args?.title ?: ""
        val exitBtn = findViewById<View>(R.id.f_return)
        if (TextUtils.isEmpty(url)) {
            finish()
            return false
        }
        // orientation
        requestedOrientation = if (showOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        configAppBar(toolbar, title, fullScreen)
        if (showExitBtn) {
            exitBtn.visibility = View.VISIBLE
            // This calls onBackPressed, which takes the fragment-then-dialog path because
            // showExitBtn is true here.
            exitBtn.setOnClickListener { onBackPressed() }
        } else {
            exitBtn.visibility = View.GONE
            // The listener is cleared as well, so a hidden button holds no click handler.
            exitBtn.setOnClickListener(null)
        }
        if (showStatusBar) {
            // Uses the theme's colorPrimaryVariant, or white when the attribute does not resolve.
            val statusBarPlaceholderColor = MaterialColors.getColor(
                this,
                com.google.android.material.R.attr.colorPrimaryVariant,
                Color.WHITE
            )
            BarUtils.setStatusBarColor(this, statusBarPlaceholderColor)
            // 设置状态栏填充容器高度
            val statusBarPlaceHolder = findViewById<View>(R.id.view_status_bar_place)
            // The placeholder's parent must be a LinearLayout, or this cast throws.
            val layoutParams = statusBarPlaceHolder.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = BarUtils.getStatusBarHeight()
            statusBarPlaceHolder.layoutParams = layoutParams
        } else {
            BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        }
        BarUtils.setNavBarVisibility(this, showBottomNavBar)
        // The fragment is committed under tag "game", the tag onBackPressed looks up.
        commitFragment(url, args?.code, args?.tag)
        // 快捷方式
        lifecycleScope.launch { viewModel.guideApp.collect(GuideCollector(this@VideoWebActivity)) }
        return true
    }


    internal fun showGuideDialog(arg: WebArg) {
        // Below Android O the method returns without showing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val shortcutManager = getSystemService(ShortcutManager::class.java)
        // The shortcut id is the arg key plus "_shortcut": key "abc" matches "abc_shortcut". A
        // null key becomes "null_shortcut" through Kotlin string concatenation.
        val exists = shortcutManager.pinnedShortcuts.any {
            TextUtils.equals(it.id, arg.key + "_shortcut")
        }
        if (!exists) {
            GuideDialog().apply {
                arguments = bundleOf(GuideDialog.ARGS_UPDATE to false)
            }.show(supportFragmentManager, "guide")
        } else {
            // When a matching pinned shortcut exists, no dialog is shown and a message saying the
            // shortcut already exists goes to postMsg instead.
            viewModel.postMsg("快捷方式已存在")
        }
    }


    override fun onBackPressed() {
        if (showExitBtn) {
            var fragment = supportFragmentManager.findFragmentByTag("game")
            // If the "game" fragment reports that goBack handled the press, nothing else happens.
            if (fragment is WebFragment && fragment.goBack()) {
                return
            }
            // Any earlier "dialog" fragment is removed in the same transaction, so repeated
            // presses leave one back dialog at a time; show commits the transaction.
            fragment = supportFragmentManager.findFragmentByTag("dialog")
            val transaction = supportFragmentManager.beginTransaction().apply {
                if (fragment != null) remove(fragment)
                addToBackStack(null)
            }
            GameBackDialog.newInstance().show(transaction, "dialog")
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any exception from the lookup, cast or refresh is swallowed.
        runCatching {
            val exitButton = findViewById<DragFrameLayout>(R.id.f_return)
            exitButton.refreshScreen(newConfig)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        val from = intent.getStringExtra(AppConstant.WEB_FROM)
        // Only intents from FROM_CUT whose key differs from the current arg's key relaunch; the
        // same key keeps the current page.
        if (TextUtils.equals(
                from,
                AppConstant.FROM_CUT
            )
        ) {
            val key = intent.getStringExtra(AppConstant.WEB_KEY)
            if (!TextUtils.equals(key, args?.key)) {
                val startIntent = Intent(this, VideoWebActivity::class.java).apply {
                    putExtras(intent)
                    // All extras, including the WebArg, are copied, and the task is cleared so a
                    // fresh instance loads the new arg.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                startActivity(startIntent)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Gaining focus hides system UI unless the status bar was requested; losing focus always
        // shows it again.
        if (hasFocus) {
            if (!showStatusBar) {
                UIUtils.hideSystemUI(window)
            }
        }
        if (!hasFocus) {
            UIUtils.showSystemUI(window)
        }

    }

    override fun onPageFinish(url: String?) {
        val showGuide = args?.showGuide ?: false
        val icon = args?.iconPath
        // The guide is requested only when showGuide is true and the icon path is non-empty.
        if (showGuide && !TextUtils.isEmpty(icon)) {
            viewModel.setShowGuide(args)
        }
    }
}
