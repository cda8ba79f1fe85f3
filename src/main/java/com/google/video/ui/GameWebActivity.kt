/*
 * Hosts a game web page in landscape, with a floating panel of pay, withdraw, bind-phone and
 * service buttons over it. Page-load callbacks from WebActivity feed two state flows: a page start
 * hides the panel, and a page finish shows it 2.5 seconds later, but only if the finished URL
 * equals the URL stored in the intent. The balance is requested on every resume and whenever a pay
 * or withdraw dialog reports its dismissal. A user flow from SdkGame shows the bind entry when no
 * phone is set and opens the bind dialog on its own.
 */
package com.google.video.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.drake.net.Post
import com.drake.net.utils.scopeLife
import com.google.video.AppConstant
import com.google.video.R
import com.google.video.SdkGame
import com.google.video.base.throttleClick
import com.google.video.http.Api
import com.google.video.utils.UIUtils
import com.google.video.vm.UserBalance

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GameWebActivity : WebActivity() {

    companion object {
        fun startActivity(context: Context, gameUrl: String?) {
            context.startActivity(startIntent(context, gameUrl))
        }


        fun startIntent(context: Context, gameUrl: String?): Intent {
            return Intent(context, GameWebActivity::class.java).apply {
                putExtra(AppConstant.WEB_URL, gameUrl ?: "https://liangjingkanji.github.io/BRV")
            }
        }
    }

    val myview by lazy { findViewById<View>(R.id.myview) }
    /**
     * A StateFlow drops a value equal to its current one. Two starts or finishes of the same URL
     * in a row therefore reach the collectors only once.
     */
    val pageLoadStart = MutableStateFlow<String?>(null)
    val pageLoadEnd = MutableStateFlow<String?>(null)


    override fun getLayoutId(): Int {
        return R.layout.activity_game
    }

    fun getRealUrl(): String? {
        return intent.getStringExtra(AppConstant.WEB_URL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        super.onCreate(savedInstanceState)


        // The panel stays hidden until a page finishes whose URL matches the intent's URL.
        findViewById<View>(R.id.myview).visibility = View.GONE

        findViewById<View>(R.id.v_payin).throttleClick {
            showPayDialog()
        }
        findViewById<View>(R.id.v_payout).throttleClick {
            showWithdrawDialog()
        }
        findViewById<View>(R.id.v_bind).throttleClick {
            showBindPhoneDialog()
        }
        findViewById<View>(R.id.v_service).throttleClick {
            showServiceDialog()
        }

        //每次回到前台时刷新余额
        lifecycleScope.launch {
            // The block runs again each time the activity reaches RESUMED. requestBalanceOut
            // starts its own scope and returns at once, so the block ends quickly.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {

                requestBalanceOut()
            }
        }

        //游戏地址加载结束2.5秒后才显示浮框
        lifecycleScope.launch {
            // collectLatest cancels a pending 2.5 s wait when a newer URL arrives. If page A
            // finishes and page B finishes 1 s later, only B can reveal the panel.
            pageLoadEnd.collectLatest {
                // TextUtils.equals treats two nulls as equal. Any finished URL that differs from
                // the intent's URL keeps the panel hidden.
                if (!TextUtils.equals(it, getRealUrl())){
                    myview.visibility = View.GONE
                    return@collectLatest
                }
                delay(2500)
                myview.visibility = View.VISIBLE
                // The cast requires the panel's parent to supply FrameLayout.LayoutParams.
                myview.updateLayoutParams<FrameLayout.LayoutParams> {
                    gravity = Gravity.BOTTOM
                    marginStart = SizeUtils.dp2px(250f)
                }
            }
        }

        //开始加载同时隐藏
        pageLoadStart.onEach {
            myview.visibility = View.GONE
        }.launchIn(lifecycleScope)


        // 未绑定手机号时显示绑定入口，并在1.5秒后自动弹出绑定框
        SdkGame.userObjFlow.onEach {
            // A null user is skipped, so button visibility is left unchanged.
            if (it == null) return@onEach
            if (it.phone.isNullOrEmpty()) {
                findViewById<View>(R.id.v_bind).visibility = View.VISIBLE
            }else{
                findViewById<View>(R.id.v_bind).visibility = View.GONE
            }
            if (!it.phone.isNullOrEmpty()) return@onEach
            delay(1500)
            // Clicking the bind button programmatically goes through its throttled listener, which
            // opens the bind dialog.
            findViewById<View>(R.id.v_bind)?.performClick()
        }.launchIn(lifecycleScope)
    }

    /**
     *
     * 切换新地址
     * @param url String?
     */
    public fun changeGameUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        // The intent extra is updated first because getRealUrl, which the page-finish collector
        // compares against, reads it.
        intent.putExtra(AppConstant.WEB_URL, url)
        commitFragment(url)
    }


    override fun initArgs(): Boolean {
        configAppBar(findViewById(R.id.toolbar), "game", true)
        val url = intent.getStringExtra(AppConstant.WEB_URL) ?: return false
        commitFragment(url)
        return true
    }

    fun showPayDialog() {
        PayinFragment.newInstance().show(supportFragmentManager, "pay")
    }

    fun showWithdrawDialog() {
        WithdrawFragment.newInstance().show(supportFragmentManager, "withdraw")

    }

    private fun showBindPhoneDialog() {
        BindMobileFragment.newInstance().show(supportFragmentManager, "mobile")

    }

    private fun showServiceDialog() {
        ServiceFragment.newInstance().show(supportFragmentManager, "mobile")

    }

    private var mExitTime: Long = 0
    override fun onBackPressed() {
        // A press more than 2 s after the last recorded one shows a toast and records the time.
        // Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show the toast again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtils.showLong("再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The system UI is hidden again whenever the window regains focus, for example after a
            // dialog closes.
            lifecycleScope.launch {
                UIUtils.hideSystemUI(window)
            }
        }
    }

    override fun onPageFinish(url: String?) {
        super.onPageFinish(url)
        // tryEmit on a MutableStateFlow never fails; it only replaces the current value.
        pageLoadEnd.tryEmit(url)
    }


    override fun onPageStart(url: String?) {
        super.onPageStart(url)
        pageLoadStart.tryEmit(url)
    }


    public fun onFragmentDialogDismiss(simpleName: String) {
        // The match is on the class's simple name as a string, so renaming either dialog class
        // stops this refresh.
        if (simpleName == "WithdrawFragment" || simpleName == "PayinFragment") {
            requestBalanceOut()
        }
    }


    fun requestBalanceOut() {
        // When there is no user object, the request still goes out with the fixed fallback
        // strings.
        val uid = SdkGame.userObj?.uid ?: "uid"
        val token = SdkGame.userObj?.token ?: "token"


        // scopeLife ties the request to this activity's lifecycle, so it is cancelled when that
        // lifecycle ends.
        scopeLife {
            Post<UserBalance>(Api.userBalance) {
                param("uid", uid)
                param("token", token)
                param("type", 0)
            }.await()

        }

    }

}
