/*
 * Holds the withdrawal screen's state in StateFlows that start as null and are filled from network
 * POSTs. initData loads the balance, the USDT info and the withdraw options in a single coroutine.
 * setWithdrawType stores the choice that doWithdraw needs before it will post, and the server's
 * answer lands in withdrawReply. fetchRecord loads the withdrawal history on its own.
 */
package com.google.video.vm

import androidx.lifecycle.viewModelScope
import com.drake.net.Post
import com.drake.net.utils.scopeLife
import com.drake.net.utils.scopeNetLife
import com.google.video.SdkGame
import com.google.video.base.BaseResult
import com.google.video.base.BaseViewModel
import com.google.video.config.GsonBaseConverter
import com.google.video.http.Api
import com.google.video.pojo.WithdrawRecords
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class WithdrawViewModel : BaseViewModel() {
    val balance = MutableStateFlow<UserBalance?>(null)
    val withdrawType = MutableStateFlow<WithDrawItem?>(null)
    val withdrawRecords = MutableStateFlow<WithdrawRecords?>(null)
    val withdrawReply = MutableStateFlow<BaseResult<Any>?>(null)
    val withDrawItems = MutableStateFlow<WithDrawItems?>(null)
    val usdtInfos = MutableStateFlow<USDTInfo?>(null)
    /**
     * Because this is a StateFlow, collectors are not notified again when the chosen type is equal
     * to the current one.
     */
    fun setWithdrawType(type: WithDrawItem) {
        viewModelScope.launch {
            withdrawType.emit(type)
        }
    }

    fun doWithdraw(amount: String) {
        // Nothing is submitted until a withdraw type has been chosen
        withdrawType.value?.type?.let { type ->
            scopeNetLife {
                val result = Post<BaseResult<Any>>(Api.doWithdraw) {
                    param("uid", uid)
                    param("token", token)
                    param("type", type)
                    param("amount", amount)
                    converter = GsonBaseConverter.instance
                }.await()
                withdrawReply.emit(result)
            }
        }
    }

    fun fetchRecord() {
        // Uses scopeLife, unlike the other requests here, which use scopeNetLife.
        scopeLife {
            val result = Post<WithdrawRecords>(Api.withdrawRecord) {
                // Reads the user from SdkGame when the request is built; if there is no user, the
                // literal strings "uid" and "token" are sent.
                val userObj = SdkGame.userObj
                param("uid", userObj?.uid ?: "uid")
                param("token", userObj?.token ?: "token")
            }.await()
            withdrawRecords.emit(result)
        }
    }

    fun initData() {
        // The three requests are awaited one after another, so an exception in one stops the later
        // ones while earlier results stay emitted.
        scopeNetLife {
            val balanceRep = Post<UserBalance>(Api.userBalance) {
                param("uid", uid)
                param("token", token)
                param("type", 1)
            }.await()
            this@WithdrawViewModel.balance.emit(balanceRep)

            val usdtInfos = Post<USDTInfo>(Api.usdtInfo2) {
                param("uid", uid)
                param("token", token)
            }.await()

            // The qualifier is needed because the local usdtInfos above hides the property of the
            // same name.
            this@WithdrawViewModel.usdtInfos.emit(usdtInfos)

            val items = Post<WithDrawItems>(Api.withdrawItems) {
                val userObj = SdkGame.userObj
                param("uid", userObj?.uid ?: "uid")
                param("token", userObj?.token ?: "token")
            }.await()
            withDrawItems.emit(items)
        }
    }
}
