/*
 * Shows a payment confirmation dialog that fills text fields with the receiving card's details and
 * the amount, lets each value be copied, and submits the payer's real name. The data comes from a
 * view model shared with the parent fragment. Submitting runs doPayFromCard inside a loading
 * dialog, and the dialog closes once the view model's response flow emits a non-null value.
 * Prefilling and copying both do nothing unless cardInfo and payPrice both hold values.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.drake.net.utils.scopeDialog
import com.google.video.R
import com.google.video.vm.PayInViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PayInConfirmFragment : GameDialogFragment() {
    /**
     * Scoped to the parent fragment so this dialog sees the card info and price the parent already
     * set; it must be shown as a child fragment or requireParentFragment throws.
     */
    val viewModel by viewModels<PayInViewModel>({
        requireParentFragment()
    })

    /**
     * Each lazy lookup reads view on first access, so these must be first touched after
     * onCreateView; touched earlier, they would cache null permanently.
     */
    val edName by lazy { view?.findViewById<EditText>(R.id.ed_account_name) }
    val edAccount by lazy { view?.findViewById<EditText>(R.id.ed_account) }
    val edBankName by lazy { view?.findViewById<EditText>(R.id.ed_bank_name) }
    val edOrderAmount by lazy { view?.findViewById<EditText>(R.id.ed_order_amount) }
    val edUserName by lazy { view?.findViewById<EditText>(R.id.ed_user_name) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payin_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        view.findViewById<View>(R.id.goto_ok).setOnClickListener {
            // doBind reports validation failures by throwing, and they surface here as a long
            // toast with the exception's message.
            kotlin.runCatching {
                doBind()
            }.onFailure {
                ToastUtils.showLong(it.message)
            }
        }

        val views = listOf(
            view.findViewById<View>(R.id.tv_copy_account),
            view.findViewById<View>(R.id.tv_copy_account_name),
            view.findViewById<View>(R.id.tv_copy_bank_name),
            view.findViewById<View>(R.id.tv_copy_order_amount),
        )

        views.forEach {
            it.setOnClickListener { clicked ->
                doCopy(clicked)
            }
        }

        // Fills the fields once, on first reaching resumed; if either value is still null then,
        // the fields stay empty and are not refilled later.
        lifecycleScope.launchWhenResumed {
            val cardInfoBean = viewModel.cardInfo.value ?: return@launchWhenResumed
            val payPrice = viewModel.payPrice.value ?: return@launchWhenResumed

            edName?.setText(cardInfoBean.receiver)
            edAccount?.setText(cardInfoBean.number)
            edBankName?.setText(cardInfoBean.name)
            edOrderAmount?.setText(payPrice.amount)
        }

        // A non-null response means the payment was submitted, so close the dialog
        viewModel.payInFromCardResp.onEach {
            if (it != null) {
                dismissAllowingStateLoss()
            }
        }.launchIn(lifecycleScope)
    }

    private fun doCopy(v: View) {
        val cardInfoBean = viewModel.cardInfo.value ?: return
        val payPrice = viewModel.payPrice.value ?: return
        // The value is chosen by the clicked view's id, and the toast below shows even if no
        // branch matched.
        when (v.id) {
            R.id.tv_copy_account -> ClipboardUtils.copyText(cardInfoBean.number)
            R.id.tv_copy_account_name -> ClipboardUtils.copyText(cardInfoBean.receiver)
            R.id.tv_copy_bank_name -> ClipboardUtils.copyText(cardInfoBean.name)
            R.id.tv_copy_order_amount -> ClipboardUtils.copyText(payPrice.amount)
        }
        ToastUtils.showLong("复制成功!")
    }

    private fun doBind() {
        // A missing name field makes submission silently do nothing; an empty name throws before
        // any request starts.
        val userName = edUserName?.text?.toString() ?: return
        if (userName.isEmpty()) throw IllegalArgumentException("真实姓名不能为空")
        scopeDialog {
            viewModel.doPayFromCard(userName)
        }
    }

    companion object {
        fun newInstance() = PayInConfirmFragment()
    }
}
