/*
 * Shows a pay-in dialog with a list of payment types on the left, then either a grid of preset
 * amounts or a USDT panel, and a pay button. onViewCreated wires both adapters and the click
 * handlers, then collects the view model's flows so each non-null emission redraws one part of the
 * screen. The usual path: payInItems fills the left list and checks its first row, onChecked
 * passes that row to setPayType, and payType swaps in its tips and prices. A picked price fills
 * the read-only amount field, and gotoPay sends that text to doPay. The outcome arrives through
 * payInReply (start an activity), payInFromCardResp (toast, then close) or cardInfo (open a
 * confirm dialog).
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
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.net.utils.scopeDialog
import com.google.video.R
import com.google.video.base.throttleClick
import com.google.video.pojo.Header
import com.google.video.utils.StartUtils
import com.google.video.vm.PayInItem
import com.google.video.vm.PayInItems
import com.google.video.vm.PayInPrice
import com.google.video.vm.PayInViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PayinFragment : GameDialogFragment() {
    companion object {
        fun newInstance() = PayinFragment()
    }

    val viewModel: PayInViewModel by viewModels()
    override var bgID: Int = R.drawable.game_dialog_bg

    /**
     * These lazy lookups first run in or after onViewCreated, when view is already set, and then
     * keep that result.
     */
    private val recyclerView by lazy {
        view?.findViewById<RecyclerView>(R.id.recyclerview)
    }

    private val recyclerViewLeft by lazy {
        view?.findViewById<RecyclerView>(R.id.recyclerview_left)
    }

    private val edText by lazy {
        view?.findViewById<EditText>(R.id.edit_ext)
    }

    private val tvTip by lazy {
        view?.findViewById<TextView>(R.id.tv_tip)
    }

    /**
     * Number of columns in the amount grid.
     */
    private var spanCount = 5


    val viewNormal by lazy { view?.findViewById<View>(R.id.layout_normal) }
    val viewUSDT by lazy { view?.findViewById<View>(R.id.layout_usdt) }

    private val edMain by lazy { view?.findViewById<EditText>(R.id.ed_main) }

    private val edUSDT by lazy { view?.findViewById<EditText>(R.id.ed_usdt) }

    private val tvToCoin by lazy { view?.findViewById<TextView>(R.id.tv_to_coin) }

    private val tvToUSDT by lazy { view?.findViewById<TextView>(R.id.tv_to_usdt) }

    private val tvBalance by lazy { view?.findViewById<TextView>(R.id.tv_balacne) }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_payin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The amount can only come from picking a price, so gotoPay sends the displayed text, such
        // as "100元", rather than typed input.
        edText?.isEnabled = false

        // Header is registered as a type, but onBind only fills item_payin cells.
        recyclerView?.grid(spanCount)?.divider() {
            setDrawable(R.drawable.divider_horizontal)
            orientation = DividerOrientation.GRID
        }?.setup {
            //添加类型和布局的绑定关系
            addType<PayInPrice>(R.layout.item_payin)
            addType<Header>(R.layout.item_header)
            onBind {
                when (itemViewType) {
                    R.layout.item_payin -> {
                        val data = getModel<PayInPrice>()
                        findView<TextView>(R.id.text).text = data.name.toString()
                    }
                }
            }
            // A tapped price goes to the view model, and the payPrice collector below writes it
            // into the amount field.
            onClick(R.id.item) {
                when (itemViewType) {
                    R.layout.item_payin -> {
                        val payInPrice = getModel<PayInPrice>()
                        viewModel.setPayPrice(payInPrice)
                    }
                }
            }
        }
        recyclerViewLeft?.linear()?.setup {
            addType<PayInItem>(R.layout.payin_left_item)
            onClick(R.id.root_payin) {
                val model = getModel<PayInItem>()
                val checked = model.checked

                // An already checked row is not toggled again. With singleMode, checking a new row
                // unchecks the old one, so one type stays selected.
                if (!checkedPosition.contains(adapterPosition)) {
                    setChecked(adapterPosition, !checked)
                }
            }

            onBind {
                val model = getModel<PayInItem>()
                findView<View>(R.id.root_payin).setBackgroundResource(if (model.checked) R.drawable.p02 else R.drawable.p01)

                findView<TextView>(R.id.tv_name).text = model.name
            }

            // This fires for each checked-state change, including the row being unchecked. The
            // model's checked flag is mirrored so onBind picks p02 or p01, and setPayType receives
            // the item along with that flag.
            onChecked { position, isChecked, isAllChecked ->

                val item = getModel<PayInItem>(position)
                item.checked = isChecked

                viewModel.setPayType(item)
                notifyItemChanged(position)
            }
            singleMode = true
        }

        view.findViewById<View>(R.id.iv_clear).setOnClickListener {
            // Clearing sends null, and the payPrice collector then empties the amount field.
            viewModel.setPayPrice(null)
        }

        view.findViewById<View>(R.id.goto_pay).throttleClick {
            gotoPay()
        }

        // Refresh taps are throttled to one per 2000 ms.
        view.findViewById<View>(R.id.tv_refresh_balance).throttleClick(2000) {
            viewModel.loadBalance()
        }

        tvToUSDT?.throttleClick {
            ToastUtils.showLong("敬请期待")
        }

        tvToCoin?.throttleClick {
            goUSDT()
        }

        // Each collector skips null emissions through it?.apply, so only real data changes the UI.
        viewModel.payInItems.onEach {
            it?.apply {
                showPayInItems(this)
            }
        }.launchIn(lifecycleScope)

        viewModel.usdtInfos.onEach {
            it?.apply {
                edMain?.setText(this.coin)
                edUSDT?.setText(this.usdt)
            }
        }.launchIn(lifecycleScope)

        viewModel.payType.onEach {
            it?.apply {
                tvTip?.setText(this.tips)
                showPayInPrices(this)
            }
        }.launchIn(lifecycleScope)

        viewModel.payInFromCardResp.onEach {
            it?.apply {
                ToastUtils.showLong(it.msg)
                // The 1500 ms pause leaves the toast on screen before the dialog closes. It runs
                // inside the collector, so the next emission waits for it.
                delay(1500)
                dismissAllowingStateLoss()
            }
        }.launchIn(lifecycleScope)

        viewModel.payInReply.onEach {
            it?.apply {
                StartUtils.startActivity(requireActivity(), this)
                dismissAllowingStateLoss()
            }
        }.launchIn(lifecycleScope)

        viewModel.payPrice.onEach {
            it?.apply {
                // An amount of 100 shows "100元"; a null amount shows "0元".
                edText?.setText("${if (this.amount == null) "0" else this.amount}元")
            } ?: kotlin.run {
                edText?.setText("")
            }
        }.launchIn(lifecycleScope)

        viewModel.cardInfo.onEach {
            it?.apply {
                showPayInConfirm()
            }
        }.launchIn(lifecycleScope)

        viewModel.balance.onEach {
            it?.apply {
                tvBalance?.setText(getString(R.string.current_balance, it.coin))
            }
        }.launchIn(lifecycleScope)

        // loadBalance and payInList run in that order. Both panels are hidden here until
        // showPayInPrices makes one of them visible.
        lifecycleScope.launch {
            viewModel.loadBalance()
            viewModel.payInList()

            viewNormal?.visibility = View.GONE
            viewUSDT?.visibility = View.GONE
        }
    }

    private fun gotoPay() {
        // Returns early when the view is gone or no price has been picked (empty text).
        val et = edText?.text?.toString() ?: return

        if (et.isEmpty()) return

        // scopeDialog shows a loading dialog while doPay runs.
        scopeDialog {
            viewModel.doPay(et)
        }
    }

    fun prepareData() {
    }

    fun goUSDT() {
        USDTActionFragment.newInstance().show(childFragmentManager, "usdt")
    }

    fun showPayInItems(data: PayInItems) {
        // The models are set before the empty check so that an empty list still clears the old
        // rows.
        recyclerViewLeft?.bindingAdapter?.setModels(data.items)
        if (data.items.isNullOrEmpty()) return
        // Checking row 0 goes through onChecked, which selects the first payment type and loads
        // its prices.
        recyclerViewLeft?.bindingAdapter?.setChecked(0, true)
    }

    fun showPayInPrices(data: PayInItem) {
        if (data.id == "7") {
            // Type "7" shows the USDT layout instead of the price grid
            viewNormal?.visibility = View.GONE
            viewUSDT?.visibility = View.VISIBLE
            // The usdtInfos collector fills edMain and edUSDT once this data arrives.
            viewModel.getUsdtInfo()
        } else {
            viewNormal?.visibility = View.VISIBLE
            viewUSDT?.visibility = View.GONE
            // Any other type shows its own price list in the grid.
            recyclerView?.bindingAdapter?.setModels(data.items)
        }
    }

    /**
     * Opened whenever cardInfo emits a non-null value.
     */
    fun showPayInConfirm() {
        PayInConfirmFragment.newInstance().show(childFragmentManager, "confirm")
    }

}
