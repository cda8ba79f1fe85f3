/*
 * Switches the player to another account from a dialog that reuses the bind-mobile layout, with
 * some sections hidden and the labels changed. Tapping the switch button runs doBind, which checks
 * the phone and password, posts them with the current uid and token under a loading dialog, stores
 * the returned user and emits the reply into changeAccountReply. A coroutine started in
 * onViewCreated collects that flow, shows the reply message, hands the returned url to a hosting
 * GameWebActivity and closes the dialog. getVerCode follows the same post-then-emit path into
 * verCodeReply.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.drake.net.Post
import com.drake.net.utils.scopeDialog
import com.drake.net.utils.scopeNetLife
import com.google.video.R
import com.google.video.GameTarget
import com.google.video.SdkGame
import com.google.video.base.BaseResult
import com.google.video.base.throttleClick
import com.google.video.config.GsonBaseConverter
import com.google.video.http.Api
import com.google.video.utils.AppUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ChangeAccountFragment : GameDialogFragment() {

    val layoutId = R.layout.fragment_bind_mobile

    val btnGetCode: TextView? by lazy {
        view?.findViewById(R.id.tv_change_account)
    }

    /**
     * Both flows start at null so that collectors can tell that no reply has arrived yet.
     */
    val verCodeReply = MutableStateFlow<BaseResult<Any>?>(null)
    val changeAccountReply = MutableStateFlow<BaseResult<GameTarget>?>(null)
    var edName: EditText? = null
    var edAccount: EditText? = null
    var edPwd: EditText? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_title)
            .setImageResource(R.drawable.service_title)
        // The layout is shared with the mobile-binding dialog, so sections not used for switching
        // accounts are hidden here.
        view.findViewById<View>(R.id.layout_one).visibility = View.GONE
        view.findViewById<View>(R.id.layout_2).visibility = View.GONE
        view.findViewById<View>(R.id.tv_tip).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_label_pwd).text = "登录密码:"
        edName = view.findViewById(R.id.ed_nike_name)
        edAccount = view.findViewById(R.id.ed_phone)
        edPwd = view.findViewById(R.id.ed_pwd)
        view.findViewById<View>(R.id.iv_close)
            .setOnClickListener {
                dismiss()
            }
        view.findViewById<TextView>(R.id.goto_bind).apply {
            text = "切换"
        }.throttleClick {
            // Only the input checks in doBind throw at this point and become a toast; the request
            // runs in a launched scope after doBind has returned, so its errors never reach this
            // handler.
            kotlin.runCatching {
                doBind()
            }.onFailure {
                ToastUtils.showLong(it.message)
            }
        }
        lifecycleScope.launch { // 收集到目标
            changeAccountReply.collect { baseResult ->
                if (baseResult != null) {
                    ToastUtils.showLong(baseResult.msg)
                    // Only a GameWebActivity host reloads with the new url; any other host just
                    // sees the dialog close.
                    if (requireActivity() is GameWebActivity) {
                        (requireActivity() as GameWebActivity).changeGameUrl(baseResult.data?.url)
                    }
                    dismissAllowingStateLoss()
                }
            }
        }
    }


    private fun doBind() {
        val phoneNum = edAccount?.text?.toString()
        if (phoneNum.isNullOrEmpty()) {
            throw IllegalArgumentException("绑定手机号不能为空！")
        }
        val pwd = edPwd?.text?.toString()
        if (pwd.isNullOrEmpty()) {
            throw IllegalArgumentException("密码不能为空！")
        }
        // These lazy locals read SdkGame.userObj only when the request body first uses them, and
        // they fall back to the literal placeholders when no user is set.
        val uid: String by lazy { SdkGame.userObj?.uid ?: "uid" }
        val token: String by lazy { SdkGame.userObj?.token ?: "token" }

        scopeDialog {
            val result = Post<BaseResult<GameTarget>>(Api.gameTargetApi) {
                val deviceId = AppUtils.getAppInfo(requireContext())["deviceId"]
                param("gid", SdkGame.apiObj?.gid)
                param("pids", "")
                param("uid", uid)
                param("token", token)
                param("phone", phoneNum)
                param("passwd", pwd)
                setConverter(GsonBaseConverter.instance)
            }.await()
            // A reply without data returns early, so the user is not replaced, nothing is emitted
            // and the dialog stays open.
            val data = result.data ?: return@scopeDialog
            // The new user is stored before the emit, so code run by the collector already sees
            // the switched account.
            SdkGame.setUserObj(data)
            changeAccountReply.emit(result)
        }
    }

    fun getVerCode() {
        val phoneNum = edAccount?.text?.toString()
        if (phoneNum.isNullOrEmpty()) {
            throw IllegalArgumentException("手机号不能为空！")
        }
        val uid: String by lazy { SdkGame.userObj?.uid ?: "uid" }
        val token: String by lazy { SdkGame.userObj?.token ?: "token" }
        scopeNetLife {
            val result = Post<BaseResult<Any>>(Api.getVerCode) {
                param("uid", uid)
                param("token", token)
                param("phone", phoneNum)
                setConverter(GsonBaseConverter())
            }.await()
            verCodeReply.emit(result)
        }
    }

    companion object {
        fun newInstance(): ChangeAccountFragment {
            return ChangeAccountFragment()
        }
    }
}
