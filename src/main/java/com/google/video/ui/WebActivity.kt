/*
 * Base activity that loads a WebFragment and shows view-model messages. onCreate sets the layout,
 * allows drawing into short-edge cutouts on Android P and newer, and enables hardware
 * acceleration. It then calls the subclass's initArgs. Only when initArgs returns true does it
 * start collecting msgEvents into WebMsgCollector. The page callbacks are empty hooks for
 * subclasses, and one optional listener runs on each onPostResume.
 */
package com.google.video.ui

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.video.R
import com.google.video.base.BaseActivity
import com.google.video.vm.WebViewModel
import kotlinx.coroutines.launch

abstract class WebActivity : BaseActivity() ,PageLoadStatus {

    /**
     * Holds at most one listener; setOnActivityListener replaces any earlier one.
     */
    private var mListener:(() -> Unit)? = null

    abstract fun getLayoutId(): Int

    val viewModel by viewModels<WebViewModel>()
    abstract fun initArgs(): Boolean

    fun commitFragment(url: String, code: String? = null, tag: String? = null) {
        val fragment = WebFragment.newInstance(url,  code, tag)

        // commitNowAllowingStateLoss applies the change synchronously, so "game" can be found
        // right away. It does not throw after state is saved, though the change may then be lost
        // on restore.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.frame,
                fragment,
                "game"
            )
            .commitNowAllowingStateLoss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // setContentView must come before initArgs because subclasses look up views there.
        if (!initArgs()) {
            return
        }
        lifecycleScope.launch { viewModel.msgEvents.collect(WebMsgCollector(this@WebActivity)) }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Back handling runs first; the result is whatever the superclass returns.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onPageStart(url: String?) {

    }

    override fun onPageFinish(url: String?) {

    }

    override fun onNewProgressChanged(progress: Int) {

    }

    override fun onPostResume() {
        super.onPostResume()
        mListener?.invoke()
    }

    fun setOnActivityListener(listener: () -> Unit) {
        mListener = listener
    }
}
