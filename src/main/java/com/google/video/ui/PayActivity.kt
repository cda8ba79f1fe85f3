/*
 * Builds a full-screen payment screen: it lets content extend into display cutouts, sets up the
 * toolbar and shows the layout. It then shows each non-empty message from the view model as a
 * snackbar and places a PayinFragment in the frame container.
 */
package com.google.video.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.SnackbarUtils
import com.google.video.R
import com.google.video.base.BaseActivity
import com.google.video.base.BaseViewModel
import com.google.video.utils.UIUtils

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class PayActivity : BaseActivity() {

    /**
     * Created lazily on first access and kept across configuration changes for this activity.
     */
    val viewModel : BaseViewModel by viewModels()

    /**
     * The toolbar's own title and home/up icons are turned off, and the title is shown in the
     * toolbar_title TextView instead, so this must run after setContentView.
     */
    fun configAppBar(toolbar: Toolbar, title: String) {
        toolbar.visibility = View.VISIBLE
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(false)
            it.setDisplayShowHomeEnabled(false)
        }
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = title
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // hide navigation bar and status bar while focused, show them otherwise
        if (hasFocus) UIUtils.hideSystemUI(window)
        if (!hasFocus) UIUtils.showSystemUI(window)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cutout mode attribute exists only from API 28 (P) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // make space for notches. with 'LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES'
            val controlWindowParam = window.attributes
            controlWindowParam.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        // Passing the same value as flags and mask sets only the hardware-acceleration bit and
        // leaves the other window flags as they are.
        window.setFlags(flags, flags)
        setContentView(R.layout.activity_pay)

        // config toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        configAppBar(toolbar, "支付", true)

        var progress = findViewById<ContentLoadingProgressBar>(R.id.progress_bar)


        // The collection is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.msgEvents
                .filter { it.isNotEmpty() }
                .collect { msg ->
                    val _progress = progress ?: findViewById<View>(android.R.id.content)
                    SnackbarUtils.with(_progress)
                        .setMessage(msg)
                        .show()
                }
        }

        val payFragment = PayinFragment()
        // replace swaps out any fragment already in the frame, and commitAllowingStateLoss does
        // not throw if state has already been saved.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame, payFragment, "pay")
            .commitAllowingStateLoss()
    }

}
