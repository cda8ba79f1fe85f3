/*
 * Shows a form for an account name and account number and submits both through viewModel.bind.
 * Unlike the USDT form, no bind type is passed. Both fields are filled once from the bank data in
 * the parent view model's withdraw data. A tap on goto_bind checks the fields and submits, and any
 * thrown error becomes a toast. A non-null bindListener emission shows its message and dismisses
 * the fragment.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.google.video.R
import kotlinx.coroutines.launch

/**
 * 绑定支付宝
 */
class BindZfbFragment : BindFragment() {

    override val layoutId: Int = R.layout.fragment_bind_zfb
    /**
     * Assigned in onViewCreated together with edAccount; both are null before the view is created.
     */
    var edName: EditText? = null
    var edAccount: EditText? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.drawable.bind_bg)
        edName = view.findViewById(R.id.ed_account_name)
        edAccount = view.findViewById(R.id.ed_account)
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.goto_bind).setOnClickListener {
            // The exception message from doBind, such as the empty-name text, is what the user
            // sees in the long toast.
            try {
                doBind()
            } catch (e: Throwable) {
                ToastUtils.showLong(e.message)
            }
        }
        lifecycleScope.launch {
            viewModel.bindListener.collect {
                // Null values from bindListener are ignored, so the form closes only after a real
                // result.
                it?.let {
                    ToastUtils.showLong(it.msg)
                    dismiss()
                }
            }
        }
        // 填充支付宝信息
        lifecycleScope.launch {
            // Only the value present at launch is used; later updates to withDrawItems do not
            // refill the fields.
            val data = parentViewModel.withDrawItems.value ?: return@launch

            val userInfo = data.userInfo ?: return@launch
            // When bank is null, setText gets null and TextView shows empty text, replacing
            // whatever was there.
            edName?.setText(userInfo.bank?.fullName)
            edAccount?.setText(userInfo.bank?.account)
        }
    }

    private fun doBind() {
        // Name is checked before account, so a missing or empty name is reported first.
        val name = edName?.text?.toString()?.ifEmpty { null }
            ?: throw IllegalArgumentException("绑定账号姓名不能为空！")
        val account = edAccount?.text?.toString()?.ifEmpty { null }
            ?: throw IllegalArgumentException("绑定账号不能为空！")
        // Both values go in one map, e.g. name "Li" and account "123" give {"name" to "Li",
        // "account" to "123"}.
        viewModel.bind(mapOf("name" to name, "account" to account))
    }
}
