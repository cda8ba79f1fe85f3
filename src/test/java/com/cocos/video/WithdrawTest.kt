/*
 * Exercises GameWebActivity's withdraw dialog against the test server: registering a player,
 * binding accounts, and withdrawing, then checking the balance, the records and the server's
 * stored accounts. openWithdraw is how each test enters. It waits out the click throttle, opens
 * the dialog, and waits for its five rows, after which choose selects a row by index. Bind and
 * record dialogs are children of the withdraw fragment and are found through withdrawal.
 */
package com.cocos.video

import android.view.View
import com.google.video.R
import com.google.video.SdkGame
import com.google.video.ui.GameWebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WithdrawTest : AppTest() {

    private fun openWithdraw(game: GameWebActivity): View {
        afterThrottle()
        game.findViewById<View>(R.id.v_payout).performClick()
        val withdraw = game.supportFragmentManager.dialog("withdraw")
        // Five rows: USDT, 银行卡, 支付宝, GoPay and 提现记录.
        waitUntil("the methods") { withdraw.items(R.id.recyclerview_left).size == 5 }
        return withdraw
    }

    private fun View.choose(method: Int) {
        items(R.id.recyclerview_left)[method].performClick()
        advance(100)
    }

    /**
     * The !! fails the test if the withdraw dialog has already closed.
     */
    private fun withdrawal(game: GameWebActivity) = game.supportFragmentManager.findFragmentByTag("withdraw")!!.childFragmentManager

    @Test
    fun aWithdrawalLowersTheBalanceAndShowsInTheRecordsAndMoreThanTheBalanceIsRefused() {
        val player = registerPlayer("13700000001")
        // Binds a 支付宝 account (type 2) on the server, so row 2 shows an account as soon as it
        // opens.
        post("/api/cashout/bindAccount", "uid" to player.getString("uid"), "token" to player.getString("token"),
            "type" to "2", "account" to "zfb@example.org", "name" to "王五")
        val game = startGame()
        var withdraw = openWithdraw(game)
        assertEquals(listOf("USDT", "银行卡", "支付宝", "GoPay", "提现记录"), withdraw.items(R.id.recyclerview_left).map { it.text(R.id.tv_name) })
        withdraw.choose(2)
        // A new player's balance shows as 1000.00元.
        assertEquals(listOf("更换支付宝", "zfb@example.org", "1000.00元"), listOf(R.id.tv_change_account, R.id.ed_account, R.id.ed_current).map { withdraw.text(it) })
        withdraw.type(R.id.ed_withdraw, "5000")
        withdraw.click(R.id.goto_withdraw)
        // 5000 is more than the 1000 balance and is refused.
        waitForToast("余额不足")
        withdraw.type(R.id.ed_withdraw, "100")
        afterThrottle()
        withdraw.click(R.id.goto_withdraw)
        waitForToast("提现申请已提交")
        waitUntil("the dialog to close") { game.supportFragmentManager.findFragmentByTag("withdraw") == null }

        withdraw = openWithdraw(game)
        withdraw.choose(2)
        // After withdrawing 100, the balance reads 900.00元.
        waitUntil("the lower balance") { withdraw.text(R.id.ed_current) == "900.00元" }
        withdraw.click(R.id.tv_record)
        val records = withdrawal(game).dialog("record")
        waitUntil("the record") { records.items(R.id.recyclerview).size == 2 }
        // The new record is the row at index 1, showing the amount, 待审核 and the method.
        assertEquals(listOf("100.00", "待审核", "支付宝"), listOf(R.id.text3, R.id.text4, R.id.text5).map { records.items(R.id.recyclerview)[1].text(it) })
    }

    @Test
    fun eachBindDialogBindsItsAccountWhichThenShowsAndCannotBeChanged() {
        registerPlayer("13700000002")
        val game = startGame()
        val withdraw = openWithdraw(game)
        // Each entry is method index, bind dialog tag and account. 银行卡 (1) and 支付宝 (2) share
        // bind_zfb and also take a name.
        val forms = listOf(
            Triple(0, "bind_us", "TQ1usdtAddress"),
            Triple(1, "bind_zfb", "6222000011112222"),
            Triple(2, "bind_zfb", "zfb@example.org"),
            Triple(3, "bind_go", "gopay-0812")
        )
        for ((method, tag, account) in forms) {
            withdraw.choose(method)
            afterThrottle()
            withdraw.click(R.id.tv_change_account)
            val bind = withdrawal(game).dialog(tag)
            bind.type(R.id.ed_account, account)
            if (method == 1 || method == 2) bind.type(R.id.ed_account_name, "赵六")
            if (method == 1) {
                bind.click(R.id.ed_bank_no)
                // The bank picker is a popup window, and its row 1 is 建设银行.
                shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.items(R.id.recyclerview)[1].performClick()
                advance(100)
                assertEquals("建设银行", bind.text(R.id.ed_bank_no))
            }
            bind.click(R.id.goto_bind)
            waitForToast("绑定成功")
            waitUntil("the bind dialog to close") { withdrawal(game).findFragmentByTag(tag) == null }
            // The dialog reloads the methods, which selects the first one again.
            waitUntil("the bound account") {
                // choose is repeated inside the poll because a reload can reset the selection
                // after an earlier choose.
                withdraw.choose(method)
                withdraw.text(R.id.ed_account) == account
            }
            afterThrottle()
            withdraw.click(R.id.tv_change_account)
            // Once an account is bound, tv_change_account only shows this toast, trailing space
            // included.
            waitForToast("如需更换，请联系客服！ ")
        }
        // On the server, slot 1 holds the bank binding with its name and the chosen bank.
        val bank = server.player(SdkGame.userObj!!.uid)!!.accounts[1]!!
        assertEquals(listOf("赵六", "建设银行"), listOf(bank["name"], bank["bankName"]))
    }
}
