/*
 * Shows a dialog where the player enters a phone, code, password and nickname. It asks the view
 * model either for a verification code or for a bind, and shows each reply's message as a toast.
 * Both buttons first require a non-empty phone. The bind reply goes to SdkGame together with the
 * phone stored at the last bind click, and a reply with code 0 closes the dialog.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.google.video.R
import com.google.video.SdkGame
import com.google.video.base.throttleClick
import com.google.video.vm.BindInViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 绑定手机号
 */
class BindMobileFragment : GameDialogFragment() {

    /**
     * Scoped to this fragment, so its reply flows last as long as the fragment does.
     */
    val viewModel by viewModels<BindInViewModel>()
    var edName: EditText? = null
    var edPhone: EditText? = null
    var edCode: EditText? = null
    var edPwd: EditText? = null

    /**
     * The phone number of the last bind request, handed to SdkGame with its reply.
     */
    private var bindPhone: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bind_mobile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        edName = view.findViewById(R.id.ed_nike_name)
        edPhone = view.findViewById(R.id.ed_phone)
        edCode = view.findViewById(R.id.ed_code)
        edPwd = view.findViewById(R.id.ed_pwd)
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_change_account).throttleClick {
            val phone = phoneOrToast() ?: return@throttleClick
            viewModel.getVerCode(phone)
        }
        view.findViewById<View>(R.id.goto_bind).throttleClick {
            val phone = phoneOrToast() ?: return@throttleClick
            // Stored before the request so the reply handler passes on the number that was sent,
            // even if the field is edited meanwhile.
            bindPhone = phone
            viewModel.bindMobile(
                mapOf(
                    "phone" to phone,
                    "code" to edCode?.text.toString(),
                    "passwd" to edPwd?.text.toString(),
                    "nickname" to edName?.text.toString()
                )
            )
        }
        // Null values are skipped, and collection runs in the fragment's lifecycleScope.
        viewModel.verCodeReply.filterNotNull().onEach {
            ToastUtils.showLong(it.msg)
        }.launchIn(lifecycleScope)
        viewModel.bindMobileReply.filterNotNull().onEach {
            ToastUtils.showLong(it.msg)
            SdkGame.bindPhoneReply(it, bindPhone)
            if (it.code == 0) dismissAllowingStateLoss()
        }.launchIn(lifecycleScope)
    }

    /**
     * Returns the phone as typed, or null after a toast when the field is missing or empty;
     * whitespace alone passes.
     */
    private fun phoneOrToast(): String? {
        val phone = edPhone?.text?.toString()
        if (phone.isNullOrEmpty()) {
            ToastUtils.showLong("手机号不能为空！")
            return null
        }
        return phone
    }

    companion object {
        fun newInstance() = BindMobileFragment()
    }
}
