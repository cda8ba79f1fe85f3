/*
 * Shows a list of withdrawal records inside a dialog fragment, choosing the source by a type
 * passed in through the fragment arguments. onViewCreated posts to one of two endpoints, sets each
 * returned item's isUSDT flag to match the endpoint it came from, and emits the result into a
 * state flow. A collector on lifecycleScope passes each non-null value's items to the
 * RecyclerView. The adapter has a record row type and a header row.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.drake.net.Post
import com.drake.net.utils.scopeDialog
import com.google.video.R
import com.google.video.SdkGame
import com.google.video.http.Api
import com.google.video.pojo.RecordHeader
import com.google.video.pojo.WithdrawRecord
import com.google.video.pojo.WithdrawRecords
import com.google.video.vm.BIND_TYPE_USD
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class WithdrawRecordDialog : GameDialogFragment() {
    companion object {
        val TYPE_WITHDRAW = "withdraw_type"
        /**
         * Use this factory so the arguments hold the type; without arguments onViewCreated returns
         * before loading anything.
         */
        fun newInstance(type: Int) = WithdrawRecordDialog().apply {
            arguments = bundleOf(TYPE_WITHDRAW to type)
        }
    }

    /**
     * Starts as null, so the collector ignores it until a response arrives; a StateFlow replays
     * its latest value, so the list still fills even if the emit happens before collection begins.
     */
    val withdrawRecords = MutableStateFlow<WithdrawRecords?>(null)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_withdraw_record, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If arguments exist but lack the key, getInt gives 0 and the non-USDT endpoint is used.
        val type = arguments?.getInt(TYPE_WITHDRAW) ?: return
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        scopeDialog {
            // A type equal to BIND_TYPE_USD loads the USDT records and sets isUSDT to true on each
            // item; any other value loads the regular records and sets it to false.
            withdrawRecords.emit(if (type == BIND_TYPE_USD) {//USDT
                Post<WithdrawRecords>(Api.withdrawRecordUSDT) {
                    param("uid", SdkGame.userObj?.uid ?: "uid")
                    param("token", SdkGame.userObj?.token ?: "token")
                }.await().apply { items.forEach { it.isUSDT = true } }
            } else {
                Post<WithdrawRecords>(Api.withdrawRecord) {
                    param("uid", SdkGame.userObj?.uid ?: "uid")
                    param("token", SdkGame.userObj?.token ?: "token")
                }.await().apply { items.forEach { it.isUSDT = false } }
            })
        }

        lifecycleScope.launch {
            recyclerView?.linear()?.setup {
                addType<WithdrawRecord>(R.layout.item_withdraw_record)
                addType<RecordHeader>(R.layout.item_withdraw_record_header)
                onBind {
                    // Only record rows are bound here; the header row keeps its layout text.
                    if (itemViewType == R.layout.item_withdraw_record) {
                        val item = getModel<WithdrawRecord>()
                        findView<TextView>(R.id.text2).text = item.ctime
                        findView<TextView>(R.id.text3).text = item.getShowCount()
                        findView<TextView>(R.id.text4).text = item.getStateStr()
                        findView<TextView>(R.id.text5).text = item.getShowMarks()
                    }
                }
            }
            // This runs after setup, so bindingAdapter already exists when the single header is
            // added.
            recyclerView?.bindingAdapter?.addHeader(RecordHeader())
        }
        // Each non-null emission replaces the model list shown in the RecyclerView.
        withdrawRecords.onEach { rs ->
            rs?.let { recyclerView?.setModels(it.items) }
        }.launchIn(lifecycleScope)
    }
}
