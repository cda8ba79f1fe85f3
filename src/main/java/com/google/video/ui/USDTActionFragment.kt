/*
 * Shows coin and USDT balances, two conversion forms and a list of conversion records inside a
 * game dialog. On view creation it starts collecting the infos flow before getInfo runs. getInfo
 * posts a balance request and then a USDT info request, emitting each result into a state flow.
 * Each non-null info redraws the labels and replaces the list models. Either button reads its own
 * input and posts a conversion under a loading dialog, shows the server's message, then calls
 * refresh so the panel reloads.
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
import com.drake.brv.utils.setup
import com.drake.net.Post
import com.drake.net.utils.scopeDialog
import com.drake.net.utils.scopeNetLife
import com.google.video.R
import com.google.video.SdkGame
import com.google.video.base.BaseResult
import com.google.video.base.throttleClick
import com.google.video.config.GsonBaseConverter
import com.google.video.http.Api
import com.google.video.pojo.RecordHeader
import com.google.video.vm.USDTInfo
import com.google.video.vm.USDTViewModel
import com.google.video.vm.UserBalance
import com.google.video.vm.UsdtRecord
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class USDTActionFragment:GameDialogFragment(){
    companion object{
        fun newInstance()=USDTActionFragment()
    }

    /**
     * Lazy, so the value is read once on first access; a user object set later is not seen by this
     * instance.
     */
    val uid by lazy { SdkGame.userObj?.uid?:"uid" }
    val token by lazy { SdkGame.userObj?.token?:"token" }
    val viewModel:USDTViewModel by viewModels()
    /**
     * Starts null, and the collector in onViewCreated skips null, so nothing is drawn until the
     * first info response arrives.
     */
    val infos= MutableStateFlow<USDTInfo?>(null)

    /**
     * Resolved through view on first access and cached, so the first read must come after
     * onCreateView or null is kept for the fragment's lifetime.
     */
    val recyclerView by lazy {
        view?.findViewById<RecyclerView>(R.id.recyclerview)
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_usdt_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        infos.onEach { infos->
            infos?.let { info ->
                showInfo(info)
            }
        }.launchIn(lifecycleScope)
        lifecycleScope.launch {
            getInfo()
        }

        view.findViewById<View>(R.id.btn_to_coin)?.throttleClick {
            doTransfer(it.id)
        }
        view.findViewById<View>(R.id.btn_to_usdt)?.throttleClick {
            doTransfer(it.id)
        }

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        lifecycleScope.launch {
            recyclerView?.linear()?.setup {
                addType<UsdtRecord>(R.layout.item_withdraw_record)
                addType<RecordHeader>(R.layout.item_usdt_record_header)
                onBind {
                    // Only record rows are filled in here; the header row is bound with no
                    // per-item data.
                    if (itemViewType == R.layout.item_withdraw_record) {
                        val model = getModel<UsdtRecord>()
                        findView<TextView>(R.id.text2).text = model.typShow
                        findView<TextView>(R.id.text3).text = model.amount
                        findView<TextView>(R.id.text4).text = model.tax
                        findView<TextView>(R.id.text5).text = model.count
                        findView<TextView>(R.id.text6).text = model.timeShow
                        findView<TextView>(R.id.text6).visibility = View.VISIBLE
                    }
                }
            }
            // The header is added after setup so it sits above the records that showInfo later
            // sets.
            recyclerView?.bindingAdapter?.addHeader(RecordHeader())
        }
    }

    /**
     * The to-coin button maps to type 1 with the ed_to_coin text, and the to-USDT button maps to
     * type 2 with the ed_to_usdt text; a missing view or empty text returns without any request.
     */
    private fun doTransfer(id: Int) {
        if(id==R.id.btn_to_coin){
            val s=view?.findViewById<EditText>(R.id.ed_to_coin)?.text?.toString()?:return
            if(s.isEmpty()) return
            doTransfer(1,s)
        }else if(id==R.id.btn_to_usdt){
            val s=view?.findViewById<EditText>(R.id.ed_to_usdt)?.text?.toString()?:return
            if(s.isEmpty()) return
            doTransfer(2,s)
        }
    }

    private fun showInfo(info: USDTInfo) {
        view?.findViewById<TextView>(R.id.tv_coin)?.text=info.coin
        view?.findViewById<TextView>(R.id.tv_usdt)?.text=info.usdt
        view?.findViewById<TextView>(R.id.tv_tax1)?.text="当前汇率:"+info.tax
        view?.findViewById<TextView>(R.id.tv_tax2)?.text="当前汇率:"+info.tax2
        // Replaces the whole record list with the server's list on every info emission, rather
        // than appending to it.
        recyclerView?.bindingAdapter?.setModels(info.record)
    }


    /**
     * Holds the latest balance response; getInfo emits into it before it fetches the info.
     */
    val balance=MutableStateFlow<UserBalance?>(null)
     fun getInfo(){
        // The two posts run one after another in one scope, so if the balance request fails, the
        // info request is not made.
        scopeNetLife {
            //获取余额
            val userBalance = Post<UserBalance>(Api.userBalance) {
                param("uid",uid)
                param("token",token)
                param("type", 1)
            }.await()
            balance.emit(userBalance)

            val info = Post<USDTInfo>(Api.usdtInfo2) {
                param("uid",uid)
                param("token",token)
            }.await()
            infos.emit(info)
        }
    }


     /**
      * The amount is sent as typed, without parsing, as the coin parameter; type 1 posts to
      * usdtOut2, type 2 posts to usdtIn2, and any other type does nothing.
      */
     fun doTransfer(type: Int,amount:String){
        scopeDialog{
          if(type==1){

              val result = Post<BaseResult<Any>>(Api.usdtOut2) {
                  param("uid",uid)
                  param("token",token)
                  param("coin",amount)
                  // Parses the reply into BaseResult through GsonBaseConverter, so msg is
                  // available for the toast.
                  setConverter(GsonBaseConverter.instance)
              }.await()
              ToastUtils.showLong(result.msg)
              // Runs only after the conversion request has returned, so the reloaded balances
              // reflect the transfer.
              refresh()


          }else if(type==2){

              val result = Post<BaseResult<Any>>(Api.usdtIn2) {
                  param("uid",uid)
                  param("token",token)
                  param("coin",amount)
                  setConverter(GsonBaseConverter.instance)
              }.await()
              ToastUtils.showLong(result.msg)
              refresh()
          }
        }
    }

    internal fun refresh() {
        getInfo()
    }

}
