/*
 * GoPay binding dialog: it prefills the account field from the parent's user info and submits it
 * through viewModel.bind. It closes on the close button or once bindListener emits a non-null
 * result.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.google.video.R
import com.google.video.vm.BIND_TYPE_GOPAY
import kotlinx.coroutines.launch

class BindGoPayFragment : BindFragment() {

    var edAccount: EditText? = null
    override val layoutId: Int = R.layout.fragment_bind_gopay

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.drawable.bind_bg)
        edAccount = view.findViewById(R.id.ed_account)
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // Exceptions from doBind, such as the empty-account check, become a toast instead of
        // crashing.
        view.findViewById<View>(R.id.goto_bind).setOnClickListener {
            kotlin.runCatching {
                doBind()
            }.onFailure {
                ToastUtils.showLong(it.message)
            }

        }
        lifecycleScope.launch {
            // Null emissions are skipped; any non-null result shows its msg and closes the dialog.
            viewModel.bindListener.collect {
                if (it != null) {
                    ToastUtils.showLong(it.msg)
                    dismiss()
                }
            }

        }
        lifecycleScope.launch {
            // Read once when the view is created, so user info that arrives later does not fill
            // the field.
            val userInfo = parentViewModel.withDrawItems.value?.userInfo
            if (userInfo == null) {
                return@launch
            }
            edAccount?.setText(userInfo.gopayAddr)
        }
    }

    private fun doBind() {
        // Throws if the view is missing or the field is empty.
        val account = edAccount?.text?.toString()?.ifEmpty { null } ?: throw IllegalArgumentException("绑定账号不能为空！")
        // Only the account is sent, under the "account" key, tagged with BIND_TYPE_GOPAY.
        viewModel.bind(
            mapOf(
                "account" to account
            ), BIND_TYPE_GOPAY
        )
    }


}
