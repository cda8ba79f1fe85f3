/*
 * Exercises the game screen against the local server: the menu and bind dialog after the page
 * loads, binding a phone with codes, the pay-in dialog's types, prices and order link, the card
 * confirm form, USDT conversion, and the service and account-switch dialogs. Each test starts from
 * MainActivity through startGame and finds dialogs by their fragment tags. Server state such as
 * SMS codes, players and orders is checked directly.
 */
package com.cocos.video

import android.content.Intent
import android.view.View
import com.google.video.AppConstant
import com.google.video.R
import com.google.video.SdkGame
import com.google.video.ui.GameWebActivity
import com.google.video.ui.PayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GameScreenTest : AppTest() {

    /**
     * Reads each item's label: the price list keeps it in R.id.text, and every other list keeps it
     * in R.id.tv_name.
     */
    private fun View.rows(id: Int) = items(id).map { it.text(if (id == R.id.recyclerview) R.id.text else R.id.tv_name) }

    /** The pay-in dialog, with the pay type at [index] chosen. */
    private fun openPayType(game: GameWebActivity, index: Int): View {
        game.findViewById<View>(R.id.v_payin).performClick()
        val pay = game.supportFragmentManager.dialog("pay")
        // Waits for all three pay types before clicking, since the list fills from a server reply.
        waitUntil("the types") { pay.items(R.id.recyclerview_left).size == 3 }
        pay.items(R.id.recyclerview_left)[index].performClick()
        return pay
    }

    @Test
    fun theMenuShowsAfterTheGameLoadsAndTheBindDialogOpensByItself() {
        val game = startGame()
        val menu = game.findViewById<View>(R.id.myview)
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.v_bind).visibility)
        finishPages(game)
        // The menu is still hidden at 2000 ms and shows by 2600 ms, which pins its delay between
        // those two times.
        advance(2000)
        assertFalse(menu.isShown)
        advance(600)
        assertTrue(menu.isShown)
        assertEquals("绑定手机号后可提现，并可用手机号登录", game.supportFragmentManager.dialog("mobile").text(R.id.tv_tip))
    }

    @Test
    fun aCodeIsSentAndTheRightOneBindsThePhone() {
        val game = startGame()
        val bind = game.supportFragmentManager.dialog("mobile")
        bind.type(R.id.ed_phone, "13800000001")
        bind.click(R.id.tv_change_account)
        waitForToast("验证码已发送")
        // Picks a code that is sure to be wrong: 000000, or 111111 if the server happened to issue
        // 000000.
        bind.type(R.id.ed_code, "000000".takeIf { it != server.smsCodes["13800000001"] } ?: "111111")
        bind.type(R.id.ed_pwd, "secret")
        bind.click(R.id.goto_bind)
        waitForToast("验证码错误")
        // The bind button is throttled, so the second click must wait out the half second.
        afterThrottle()
        bind.type(R.id.ed_code, server.smsCodes["13800000001"]!!)
        bind.click(R.id.goto_bind)
        waitForToast("绑定成功")
        // The hidden bind entry and the stored phone on both the app and the server side show that
        // the bind went through.
        waitUntil("the bind button to hide") { game.findViewById<View>(R.id.v_bind).visibility == View.GONE }
        assertEquals("13800000001", SdkGame.userObj?.phone)
        assertEquals("13800000001", server.player(SdkGame.userObj!!.uid)?.phone)
    }

    @Test
    fun payInShowsBalanceTypesAndPricesAndPayOpensTheOrder() {
        val game = startGame()
        game.findViewById<View>(R.id.v_payin).performClick()
        val pay = game.supportFragmentManager.dialog("pay")
        // The prices are waited for rather than asserted, because the dialog loads them
        // asynchronously.
        waitUntil("the prices") { pay.rows(R.id.recyclerview) == listOf("100元", "500元") }
        assertEquals("当前余额: 1000.00", pay.text(R.id.tv_balacne))
        assertEquals(listOf("支付宝", "银行卡", "USDT"), pay.rows(R.id.recyclerview_left))
        pay.items(R.id.recyclerview)[1].performClick()
        // Choosing the second price copies its label into the amount field.
        waitUntil("the amount") { pay.text(R.id.edit_ext) == "500元" }
        pay.click(R.id.goto_pay)
        val order = nextStarted(game)
        assertEquals(Intent.ACTION_VIEW, order.action)
        assertEquals("${server.base}/pay/order?id=1&uid=${SdkGame.userObj!!.uid}", order.dataString)
        assertEquals("1000.00", server.player(SdkGame.userObj!!.uid)!!.coin.let { "%.2f".format(it) })

        // PayActivity is built directly and must show the same balance and prices as the dialog.
        val page = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        val frame = page.findViewById<View>(R.id.frame)
        waitUntil("the pay page") { frame.rows(R.id.recyclerview) == listOf("100元", "500元") }
        assertEquals("当前余额: 1000.00", frame.text(R.id.tv_balacne))
    }

    @Test
    fun aCardPriceLeadsToTheConfirmDialogWhichNeedsTheRealName() {
        val game = startGame()
        val pay = openPayType(game, 1)
        waitUntil("the card prices") { pay.rows(R.id.recyclerview) == listOf("200元", "1000元") }
        pay.items(R.id.recyclerview)[0].performClick()
        advance(100)
        pay.click(R.id.goto_pay)
        val payin = game.supportFragmentManager.findFragmentByTag("pay")!!
        // The confirm dialog is a child of the pay dialog, so it is found through that fragment's
        // own manager.
        val confirm = payin.childFragmentManager.dialog("confirm")
        waitUntil("the card's fields") { confirm.text(R.id.ed_account_name) == "张三" }
        assertEquals(listOf("6222020000000001", "工商银行", "200"), listOf(R.id.ed_account, R.id.ed_bank_name, R.id.ed_order_amount).map { confirm.text(it) })
        confirm.click(R.id.goto_ok)
        // The first confirm, sent with the real-name field empty, is refused; the second one
        // stores the typed name on the single order.
        waitForToast("真实姓名不能为空")
        confirm.type(R.id.ed_user_name, "李四")
        confirm.click(R.id.goto_ok)
        waitForToast("订单已提交，等待确认")
        assertEquals("李四", server.player(SdkGame.userObj!!.uid)!!.orders.single()["accountname"])
    }

    @Test
    fun aUsdtConversionChangesTheBalancesAndAddsARecord() {
        val game = startGame()
        val pay = openPayType(game, 2)
        waitUntil("the USDT balances") { pay.text(R.id.ed_main) == "1000.00" && pay.text(R.id.ed_usdt) == "0.00" }
        pay.click(R.id.tv_to_coin)
        val usdt = game.supportFragmentManager.findFragmentByTag("pay")!!.childFragmentManager.dialog("usdt")
        waitUntil("the rates") { usdt.text(R.id.tv_tax1) == "当前汇率:7.0" && usdt.text(R.id.tv_tax2) == "当前汇率:7.2" }
        usdt.type(R.id.ed_to_coin, "1")
        usdt.click(R.id.btn_to_coin)
        // Converting 1 to coin fails because the USDT balance starts at 0.00.
        waitForToast("余额不足")
        usdt.type(R.id.ed_to_usdt, "72")
        usdt.click(R.id.btn_to_usdt)
        waitForToast("兑换成功")
        // 72 coins at the rate of 7.2 give 10.00 USDT and leave 1000 − 72 = 928.00 coins.
        waitUntil("the new balances") { usdt.text(R.id.tv_coin) == "928.00" && usdt.text(R.id.tv_usdt) == "10.00" }
        // The record list grows to two rows, and the second row holds the new conversion.
        waitUntil("the record") { usdt.items(R.id.recyclerview).size == 2 }
        assertEquals(listOf("金币转USDT", "72.00", "10.00"), listOf(R.id.text2, R.id.text3, R.id.text5).map { usdt.items(R.id.recyclerview)[1].text(it) })
    }

    @Test
    fun serviceOpensTheServicePageWithTheUidAndTheSwitchDialog() {
        // A registered player with a bound phone, saved as the last login, so the game opens for
        // that player.
        registerPlayer("13900000001")
        val game = startGame()
        game.findViewById<View>(R.id.v_service).performClick()

        game.supportFragmentManager.dialog("mobile").click(R.id.btn_service)
        assertEquals("${server.base}/service?uid=${SdkGame.userObj!!.uid}", nextStarted(game).dataString)
        // Waits out the throttle before the service button takes a second click.
        afterThrottle()
        game.findViewById<View>(R.id.v_service).performClick()
        game.supportFragmentManager.dialog("mobile").click(R.id.btn_account)
        // The change_account dialog reuses the goto_bind button under a different label.
        assertEquals("切换", game.supportFragmentManager.dialog("change_account").text(R.id.goto_bind))
    }

    @Test
    fun switchingAccountLoadsTheBoundPlayersGame() {
        val other = registerPlayer("13900000002", "pw2")
        // Registered second, so the game opens as 13900000001 and the switch targets the other
        // player.
        registerPlayer("13900000001")
        val game = startGame()
        game.findViewById<View>(R.id.v_service).performClick()

        game.supportFragmentManager.dialog("mobile").click(R.id.btn_account)
        val switch = game.supportFragmentManager.dialog("change_account")
        switch.type(R.id.ed_phone, "13900000002")
        switch.type(R.id.ed_pwd, "wrong")
        switch.click(R.id.goto_bind)
        waitForToast("手机号或密码错误")
        afterThrottle()
        switch.type(R.id.ed_pwd, "pw2")
        switch.click(R.id.goto_bind)
        waitForToast("登录成功")
        val url = "${server.base}/game?uid=${other.getString("uid")}"
        // A successful switch rewrites the activity's own WEB_URL extra and the current user, then
        // reloads the WebView with the other player's game URL.
        assertEquals(url, game.intent.getStringExtra(AppConstant.WEB_URL))
        assertEquals(other.getString("uid"), SdkGame.userObj!!.uid)
        waitUntil("the other game page") { org.robolectric.Shadows.shadowOf(webViews(game.window.decorView).single()).lastLoadedUrl == url }
    }
}
