/*
 * Shows a withdrawal dialog with a list of withdrawal methods on the left, and on the right either
 * a withdrawal form or a record list for the selected method. onViewCreated first finds the views
 * and sets up both lists, then collects four view model flows that drive the screen: withDrawItems
 * fills the left list, withdrawType switches the right panel, withdrawRecords fills the record
 * list, and withdrawReply reports the submit result. Checking a left item calls
 * viewModel.setWithdrawType, and the flow emits that choice back into showWithdrawType. The bind
 * screens report their dismissal through onFragmentDialogDismiss, which reloads data with initData
 * or closes this dialog.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.drake.net.utils.scopeDialog
import com.drake.net.utils.scopeNet
import com.google.video.R
import com.google.video.SdkGame
import com.google.video.base.AppException
import com.google.video.base.throttleClick
import com.google.video.pojo.RecordHeader
import com.google.video.pojo.WithdrawRecord
import com.google.video.vm.BIND_TYPE_CARD
import com.google.video.vm.BIND_TYPE_GOPAY
import com.google.video.vm.BIND_TYPE_USD
import com.google.video.vm.BIND_TYPE_ZFB
import com.google.video.vm.WithDrawItem
import com.google.video.vm.WithDrawItemFoot
import com.google.video.vm.WithDrawItems
import com.google.video.vm.WithdrawViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 *提现
 */
class WithdrawFragment : GameDialogFragment() {

    private var recyclerView: RecyclerView? = null
    private var recyclerViewLeft: RecyclerView? = null
    val viewModel: WithdrawViewModel by viewModels()

    /**
     * Only one of layoutRecord and layoutWithdraw is visible at a time. The show* methods set one
     * to VISIBLE and the other to GONE.
     */
    private var layoutRecord: View? = null
    private var layoutWithdraw: View? = null
    private var edCurrent: EditText? = null
    private var edWithdraw: EditText? = null
    private var edAccount: EditText? = null
    private var tvChangeAccount: TextView? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_withdraw, container, false)
    }

    override var bgID: Int = R.drawable.game_dialog_bg

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerViewLeft = view.findViewById(R.id.recyclerview_left)
        recyclerView = view.findViewById(R.id.recyclerview)
        layoutWithdraw = view.findViewById(R.id.ll_withdraw)
        layoutRecord = view.findViewById(R.id.ll_withdraw_record)
        edCurrent = view.findViewById(R.id.ed_current)
        edWithdraw = view.findViewById(R.id.ed_withdraw)
        edAccount = view.findViewById(R.id.ed_account)
        // The account field is read-only. The account can only be bound through tvChangeAccount.
        edAccount?.isEnabled = false

        tvChangeAccount = view.findViewById(R.id.tv_change_account)
        // changeAccount runs inside scopeNet, so the AppException thrown for an already bound
        // account ends the scope instead of escaping the click handler.
        tvChangeAccount?.throttleClick {
            scopeNet {
                changeAccount()
            }
        }
        tvRecord?.throttleClick {
            showRecordDialog()
        }

        view.findViewById<View>(R.id.goto_withdraw).throttleClick {
            gotoWithdraw()
        }

        setupRecyclerLeft()

        setupRecycler()

        // Max copies the whole balance.coin string into the amount field. Before the balance is
        // loaded it does nothing.
        tvMax?.setOnClickListener {
            val max = viewModel.balance.value?.coin ?: return@setOnClickListener
            edWithdraw?.setText(max)
        }


        viewModel.withdrawType.onEach {
            showWithdrawType(it)
        }.launchIn(lifecycleScope)

        // A null emission is ignored, so the record list keeps its previous rows.
        viewModel.withdrawRecords.onEach {
            if (null != it) {
                recyclerView?.setModels(it.items)
            }
        }.launchIn(lifecycleScope)

        // Items are shown only if the user has a phone number. Otherwise BindMobileFragment opens,
        // and when it is dismissed onFragmentDialogDismiss closes this dialog.
        viewModel.withDrawItems.onEach {
            if (null != it) {
                if (SdkGame.userObj?.phone.isNullOrEmpty()) {
                    showBindPhone()
                } else {
                    showWithdrawItems(it)
                }
            }

        }.launchIn(lifecycleScope)


        // Code 0 is treated as success: the message is toasted and the dialog closes. Any other
        // code only toasts msg and leaves the form open.
        viewModel.withdrawReply.onEach {
            if (null != it) {
                ToastUtils.showLong(it.msg)
                if (it.code == 0) {
                    dismissAllowingStateLoss()
                }
            }
        }.launchIn(lifecycleScope)


    }

    /**
     * These lazy lookups read the fragment's view on first access, so they must not be touched
     * before onCreateView has returned.
     */
    val tvTip: TextView? by lazy {
        view?.findViewById(R.id.tv_tip)
    }
    val tvMax: View? by lazy {
        view?.findViewById(R.id.tv_max)
    }
    val tvRecord: View? by lazy {
        view?.findViewById(R.id.tv_record)
    }

    /**
     * Records open only for a selected type. If withdrawType is null, the click does nothing.
     */
    private fun showRecordDialog() {
        val type = viewModel.withdrawType.value?.type ?: return
        WithdrawRecordDialog.newInstance(type).show(childFragmentManager, "record")
    }

    private fun setupRecycler() {
        lifecycleScope.launch {

            // Only WithdrawRecord rows are filled in onBind. The RecordHeader row shows its layout
            // as is.
            recyclerView?.linear()?.setup {
                addType<WithdrawRecord>(R.layout.item_withdraw_record)
                addType<RecordHeader>(R.layout.item_withdraw_record_header)
                onBind {
                    if (itemViewType == R.layout.item_withdraw_record) {
                        val model = getModel<WithdrawRecord>()
                        findView<TextView>(R.id.text2).text = model.ctime
                        findView<TextView>(R.id.text3).text = model.coin
                        findView<TextView>(R.id.text4).text = model.getStateStr()
                        findView<TextView>(R.id.text5).text = model.marks


                    }
                }
            }
            // The header is added once, apart from the models, so later setModels calls on this
            // list keep it. initData runs after this, when both lists are already set up, because
            // setupRecyclerLeft ran earlier.
            recyclerView?.bindingAdapter?.addHeader(RecordHeader())
            viewModel.initData()
        }
    }

    private fun setupRecyclerLeft() {

        // WithDrawItem and WithDrawItemFoot share one row layout.
        recyclerViewLeft?.linear()?.setup {
            addType<WithDrawItem>(R.layout.withdraw_left_item)
            addType<WithDrawItemFoot>(R.layout.withdraw_left_item)

            onClick(R.id.root_withdraw) {
                val child = getModel<WithDrawItem>()
                // A click on the item that is already checked returns early, so the selection can
                // never be cleared by tapping.
                if (checkedPosition.contains(adapterPosition)) return@onClick
                setChecked(adapterPosition, !child.checked)
            }

            onBind {
                val child = getModel<WithDrawItem>()
                findView<View>(R.id.root_withdraw).setBackgroundResource(if (child.checked) R.drawable.p02 else R.drawable.p01)

                findView<TextView>(R.id.tv_name).text = child.name

            }
            // This runs for every change of check state, unchecking included, so setWithdrawType
            // can also receive an item whose checked is false.
            onChecked { position, checked, allChecked ->
                val child = getModel<WithDrawItem>(position)
                child.checked = checked
                viewModel.setWithdrawType(child)
                notifyItemChanged(position)
            }
            // Single mode keeps at most one item checked.
            singleMode = true
        }
    }

    /**
     * This replaces the left models and checks the first item. Checking it goes through onChecked,
     * so it also sets the withdraw type. An empty list leaves nothing checked, and the right panel
     * stays as it was.
     */
    private fun showWithdrawItems(data: WithDrawItems?) {
        if (null == data) {
            return
        }
        recyclerViewLeft?.bindingAdapter?.models = data.items
        if (data.items.isNullOrEmpty()) {
            return
        }
        recyclerViewLeft?.bindingAdapter?.setChecked(0, true)
    }

    private fun showBindPhone() {
        BindMobileFragment.newInstance().show(childFragmentManager, "mobile")
    }

    /**
     * The records are not returned here. fetchRecord is expected to deliver them through the
     * withdrawRecords flow collected in onViewCreated.
     */
    private fun showRecord() {
        layoutRecord?.visibility = View.VISIBLE
        layoutWithdraw?.visibility = View.GONE
        viewModel.fetchRecord()
    }

    /**
     * The raw text of the amount field goes to doWithdraw as a string. The outcome arrives through
     * withdrawReply.
     */
    private fun gotoWithdraw() {
        scopeDialog {
            val coin = edWithdraw?.text ?: return@scopeDialog
            viewModel.doWithdraw(coin.toString())
        }

    }

    /**
     * The tip text is set for every type before the branch.
     */
    private fun showWithdrawType(data: WithDrawItem?) {
        if (null == data) {
            return
        }
        tvTip?.text = data.tips
        when (data.type) {
            BIND_TYPE_ZFB -> {
                showWithdrawZfb(data)
            }
            BIND_TYPE_CARD -> {
                showWithdrawCard(data)
            }
            BIND_TYPE_USD -> {
                showWithdrawUSDT(data)
            }
            BIND_TYPE_GOPAY -> {
                showWithdrawGoPay(data)
            }
            -100 -> {
                showRecord()
            }
            else -> {
                showRecord()
            }
        }
    }

    /**
     * For each known type, an unbound account opens BindFragment. An account that is already bound
     * throws AppException asking the user to contact customer service, and the scopeNet in the
     * click handler catches it.
     */
    fun changeAccount() {
        val type = viewModel.withdrawType.value ?: return
        when (type.type) {
            BIND_TYPE_ZFB -> {
                showBindZfb()
            }
            BIND_TYPE_CARD -> {
                showBindCard()
            }

            BIND_TYPE_USD -> {
                showUSDT()
            }
            BIND_TYPE_GOPAY -> {
                showGoPay()
            }

            else -> {
                showEmpty()
            }
        }
    }

    /**
     * Card, ZFB and GoPay show balance.coin with the 元 suffix, so a coin of "12.5" shows as
     * "12.5元". The account is filled only when one is bound.
     */
    private fun showWithdrawCard(data: WithDrawItem) {
        val balance = viewModel.balance.value
        if (null != balance) {
            edCurrent?.setText(balance.coin + "元")
        }
        tvChangeAccount?.text = "更换银行卡"
        layoutRecord?.visibility = View.GONE
        layoutWithdraw?.visibility = View.VISIBLE
        val bank = viewModel.withDrawItems.value?.userInfo?.bank ?: return
        edAccount?.setText(bank.account)
    }

    private fun showWithdrawZfb(data: WithDrawItem) {
        val balance = viewModel.balance.value
        if (null != balance) {
            edCurrent?.setText(balance.coin + "元")
        }
        tvChangeAccount?.text = "更换支付宝"
        layoutRecord?.visibility = View.GONE
        layoutWithdraw?.visibility = View.VISIBLE
        val alipay = viewModel.withDrawItems.value?.userInfo?.alipay ?: return
        edAccount?.setText(alipay.account)
    }

    /**
     * USDT shows usdtInfos.usdt as the current amount instead of the coin balance.
     */
    private fun showWithdrawUSDT(data: WithDrawItem) {
        tvChangeAccount?.text = "更换USDT"
        layoutRecord?.visibility = View.GONE
        layoutWithdraw?.visibility = View.VISIBLE
        val usdt = viewModel.usdtInfos.value
        if (null != usdt) {
            edCurrent?.setText(usdt.usdt)
        }
        val usdtAddr = viewModel.withDrawItems.value?.userInfo?.usdtAddr ?: return
        edAccount?.setText(usdtAddr)
    }

    private fun showWithdrawGoPay(data: WithDrawItem) {
        val balance = viewModel.balance.value
        if (null != balance) {
            edCurrent?.setText(balance.coin + "元")
        }
        tvChangeAccount?.text = "更换GoPay"
        layoutRecord?.visibility = View.GONE
        layoutWithdraw?.visibility = View.VISIBLE
        val gopayAddr = viewModel.withDrawItems.value?.userInfo?.gopayAddr ?: return
        edAccount?.setText(gopayAddr)
    }

    private fun showEmpty() {

    }

    private fun showUSDT() {
        // The bound USDT address counts as absent when it is null or empty.
        val usdtAddr = viewModel.withDrawItems.value?.userInfo?.usdtAddr
        if (usdtAddr.isNullOrEmpty()) {
            BindFragment.newInstance("USDT").show(childFragmentManager, "bind_us")
        } else {
            throw AppException("如需更换，请联系客服！ ")
        }
    }

    private fun showGoPay() {
        val gopayAddr = viewModel.withDrawItems.value?.userInfo?.gopayAddr
        if (gopayAddr.isNullOrEmpty()) {
            BindFragment.newInstance("GOPAY").show(childFragmentManager, "bind_go")
        } else {
            throw AppException("如需更换，请联系客服！ ")
        }
    }


    private fun showBindCard() {
        // The card counts as bound only when bank.account is non-empty.
        val cardAcc = viewModel.withDrawItems.value?.userInfo?.bank?.account
        if (cardAcc.isNullOrEmpty()) {
            BindFragment.newInstance("CARD").show(childFragmentManager, "bind_zfb")
        } else {
            throw AppException("如需更换，请联系客服！ ")
        }

    }

    private fun showBindZfb() {
        // Alipay counts as bound only when alipay.account is non-empty.
        val alipayAcc = viewModel.withDrawItems.value?.userInfo?.alipay?.account
        if (alipayAcc.isNullOrEmpty()) {
            BindFragment.newInstance("ZFB").show(childFragmentManager, "bind_zfb")
        } else {
            throw AppException("如需更换，请联系客服！ ")
        }
    }


    /**
     * Dismissals are matched by class simple name. Closing any of the four bind screens reloads
     * data so the account fields refresh, closing BindMobileFragment closes this dialog, and any
     * other name is ignored.
     */
    fun onFragmentDialogDismiss(simpleName: String) {
        if (simpleName == "BindCardFragment" || simpleName == "BindZfbFragment" || simpleName == "BindUSDTFragment" || simpleName == "BindGoPayFragment") {
            viewModel.initData()
        } else if (simpleName == "BindMobileFragment") {
            dismissAllowingStateLoss()
        }
    }


    companion object {
        /**
         * The factory takes no arguments and puts nothing in the fragment's arguments.
         */
        fun newInstance(): WithdrawFragment {
            return WithdrawFragment()
        }
    }
}
