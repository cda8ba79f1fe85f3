/*
 * Shows a form that takes one USDT address and submits it through viewModel.bind with
 * BIND_TYPE_USD. The field is filled once from the parent view model's withdraw data. A tap on
 * goto_bind checks the field and submits, and any thrown error becomes a long toast. The form
 * stays open until bindListener emits a non-null result; that result's message is shown and the
 * fragment is dismissed.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.google.video.R
import com.google.video.vm.BIND_TYPE_USD
import kotlinx.coroutines.launch

/**
 * 绑定usdt地址
 */
class BindUSDTFragment : BindFragment() {

    override val layoutId: Int = R.layout.fragment_bind_usdt
    /**
     * Stays null until onViewCreated assigns it, so doBind only finds text once the view exists.
     */
    var edAccount: EditText? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundResource(R.drawable.bind_bg)
        edAccount = view.findViewById(R.id.ed_account)
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.goto_bind).setOnClickListener {
            // Catching Throwable turns the empty-field exception from doBind, and anything bind
            // throws, into a toast instead of a crash.
            try {
                doBind()
            } catch (e: Throwable) {
                ToastUtils.showLong(e.message)
            }
        }
        lifecycleScope.launch {
            viewModel.bindListener.collect {
                // Null emissions are skipped, so only a real bind result shows its message and
                // closes the form.
                it?.let {
                    ToastUtils.showLong(it.msg)
                    dismiss()
                }
            }
        }
        lifecycleScope.launch {
            // Reads the current value once instead of collecting, so data that arrives later never
            // fills the field; a null list or userInfo leaves it as typed.
            val data = parentViewModel.withDrawItems.value ?: return@launch

            val userInfo = data.userInfo ?: return@launch
            edAccount?.setText(userInfo.usdtAddr)
        }
    }

    // 绑定usdt地址
    private fun doBind() {
        // This throws when the field view is null or its text is empty.
        val account = edAccount?.text?.toString()?.ifEmpty { null }
            ?: throw IllegalArgumentException("绑定账号不能为空！")
        // The map holds the single key "account", e.g. {"account" to "T9x"}.
        viewModel.bind(mapOf("account" to account), BIND_TYPE_USD)
    }
}
