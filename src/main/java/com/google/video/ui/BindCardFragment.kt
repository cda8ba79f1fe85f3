/*
 * Lets the user bind a bank card for withdrawal by entering a name and an account number and
 * choosing a bank. The bank options come from the parent view model's supportedBanks and appear in
 * a popup list. Choosing one emits it into the `bank` state flow, which updates the bank label and
 * is later read by doBind. The name and account fields are prefilled from the stored user info.
 * Pressing bind validates the input and calls viewModel.bind, and each result from bindListener
 * shows a toast and closes the dialog.
 */
package com.google.video.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.google.video.R
import com.google.video.vm.BIND_TYPE_CARD
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class BindCardFragment : BindFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_bind_card
    var edName: EditText? = null
    var edAccount: EditText? = null
    var edBankNo: TextView? = null

    /**
     * Holds the bank chosen in the popup and is null until one is picked, so doBind fails before a
     * choice is made.
     */
    val bank = MutableStateFlow<Bank?>(null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        edName = view.findViewById(R.id.ed_account_name)
        edAccount = view.findViewById(R.id.ed_account)
        edBankNo = view.findViewById(R.id.ed_bank_no)
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.goto_bind).setOnClickListener {
            // runCatching turns doBind's validation exceptions into a long toast of their message
            // instead of a crash.
            kotlin.runCatching {
                doBind()
            }.onFailure {
                ToastUtils.showLong(it.message)
            }
        }
        lifecycleScope.launch {
            // Null emissions are skipped, and each non-null result shows its msg and dismisses the
            // dialog.
            viewModel.bindListener.collect { res ->
                res?.let {
                    ToastUtils.showLong(it.msg)
                    dismiss()
                }
            }
        }
        // Ids are list indexes, so ["A", "B"] becomes Bank(0, "A") and Bank(1, "B"); a missing
        // list gives an empty popup.
        val data = parentViewModel.withDrawItems
            .value?.supportedBanks
            ?.mapIndexed { idx, key ->
                Bank(idx, key)
            } ?: emptyList()

        val inflater =
            requireContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customLayout: View = inflater.inflate(R.layout.popup_layout, null)
        bank.onEach {
            // Falls back to the fixed prompt text whenever no bank is selected.
            edBankNo?.text = it?.name ?: "选择开户银行"
        }.launchIn(lifecycleScope)
        val popupWindow: PopupWindow =
            PopupWindow(customLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val recyclerView = customLayout.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView?.linear()?.setup{
            addType<Bank>(R.layout.simple_spinner_dropdown_item)
            onClick(android.R.id.text1) {
                val checked = getModel<Bank>().checked
                // Tapping the already checked row does nothing, so a tap can switch the choice but
                // never clear it.
                if (!checkedPosition.contains(adapterPosition)) {
                    setChecked(adapterPosition, !checked)
                }
            }
            onBind {
                findView<TextView>(android.R.id.text1).text = getModel<Bank>().name
            }
            // Emits the model at the given position without looking at the checked flag, then
            // closes the popup.
            onChecked { position, checked, allChecked ->
                val item: Bank = getModel<Bank>(position)
                bank.tryEmit(item)
                popupWindow.dismiss()
            }
            // Single mode keeps at most one bank checked at a time.
            singleMode = true
        }?.models = data

        edBankNo?.setOnClickListener {
            // Opens the list directly under the bank field, shifted down 2 pixels.
            popupWindow.showAsDropDown(this.edBankNo, 0, 2)
        }
        lifecycleScope.launch {
            // Prefilling happens only when userInfo exists, and the fields stay editable.
            val user = parentViewModel.withDrawItems.value?.userInfo ?: return@launch
            edName?.setText(user.bank?.fullName)
            edAccount?.setText(user.bank?.account)
        }

    }

    private fun doBind() {
        // An empty field, a missing view or an unpicked bank throws here.
        val name = edName?.text?.toString()?.ifEmpty { null } ?: throw IllegalArgumentException("绑定账号姓名不能为空！")
        val account = edAccount?.text?.toString()?.ifEmpty { null } ?: throw IllegalArgumentException("绑定账号不能为空！")
        val bankName = bank.value?.name ?: throw IllegalArgumentException("开户行不能为空！")
        // The result is not returned here; it arrives through the bindListener collected in
        // onViewCreated.
        viewModel.bind(mapOf(
            "name" to name,
            "account" to account,
            "bankName" to bankName,
        ), BIND_TYPE_CARD)
    }
}
