/*
 * Drives the app's entry points under Robolectric: a link into SchemeActivity, HomeActivity with
 * and without the app list, and a shortcut intent. Each case is checked by the VideoWebActivity
 * intent it starts and the WebArg inside it, which webArg asserts and unpacks. The served
 * catalogue is rebuilt from appList, so a test that changes that field restarts the server before
 * any activity asks for data.
 */
package com.cocos.video

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.video.AppConstant
import com.google.video.R
import com.google.video.ui.HomeActivity
import com.google.video.ui.SchemeActivity
import com.google.video.ui.VideoWebActivity
import com.google.video.vm.WebArg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkStartTest : AppTest() {
    private var appList = "1"

    /**
     * Writes appList into conf as app_list. The default "1" gives the list tests their rows, while
     * "0" makes HomeActivity open the link's app directly.
     */
    override fun catalogue() = super.catalogue().apply { getAsJsonObject("conf").addProperty("app_list", appList) }

    private fun webArg(intent: Intent): WebArg {
        assertEquals(VideoWebActivity::class.java.name, intent.component?.className)
        // The !! makes a missing WEB_ARGS extra fail the test at once instead of returning null.
        return intent.getParcelableExtra(AppConstant.WEB_ARGS)!!
    }

    @Test
    fun aLinkReachesHomeAndNoLinkCloses() {
        assertEquals(HomeActivity::class.java.name, startLink().component?.className)
        // An intent with no data gives SchemeActivity nothing to route, so it must finish right
        // after setup.
        val empty = Robolectric.buildActivity(SchemeActivity::class.java, Intent()).setup().get()
        assertTrue(empty.isFinishing)
    }

    @Test
    fun withoutTheListHomeOpensTheStartAppWithCodeAndTag() {
        appList = "0"
        // The restart makes the catalogue built with app_list "0" the one that is served.
        stopServer()
        startServer()
        val home = Robolectric.buildActivity(HomeActivity::class.java, startLink("news")).setup().get()
        // With the list off, the first activity HomeActivity starts is the page of the link's app,
        // here news.
        val arg = webArg(nextStarted(home))
        assertEquals("资讯", arg.title)
        assertEquals("${server.base}/app/news/home", arg.longUrl)
        val web = Robolectric.buildActivity(VideoWebActivity::class.java, Intent().putExtra(AppConstant.WEB_ARGS, arg)).setup().get()
        // Loading appends the start code and tag to the long URL, giving ?code=jwk&tag=demo.
        // single() also requires exactly one WebView in the window.
        assertEquals("${server.base}/app/news/home?code=jwk&tag=demo", shadowOf(webViews(web.window.decorView).single()).lastLoadedUrl)
    }

    /**
     * A row's label comes from tv_name, or from tv_title where there is none, so headers and app
     * rows read as one flat list of strings.
     */
    private fun View.rows() = items(R.id.recyclerview).map { row ->
        (row.findViewById<TextView>(R.id.tv_name) ?: row.findViewById(R.id.tv_title)).text.toString()
    }

    @Test
    fun theListShowsTheStartAppMyAppsAndRecommendedOnesAndRemembersAClick() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, startLink()).setup().get()
        val list = home.findViewById<View>(R.id.frame)
        // Rows in order: the start app 视频, the 我的应用 header with the apps already in it, then the
        // 推荐应用 header with the rest. The check polls because the list arrives from the server.
        waitUntil("the app list") { list.rows() == listOf("视频", "我的应用", "视频", "推荐应用", "资讯", "音乐") }
        // Index 4 is 资讯 (news) in the order above.
        list.items(R.id.recyclerview)[4].performClick()
        assertEquals("news", webArg(nextStarted(home)).key)
        // The clock moves on 600 ms before history_open_app_keys is read. The next check then
        // shows news moved up under 我的应用.
        advance(600)
        assertTrue(SPUtils.getInstance().getStringSet("history_open_app_keys").contains("news"))
        waitUntil("news among my apps") { list.rows() == listOf("视频", "我的应用", "视频", "资讯", "推荐应用", "音乐") }
    }

    @Test
    fun aListWhoseViewComesBackOpensAClickedAppOnce() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, startLink()).setup().get()
        val list = home.findViewById<View>(R.id.frame)
        waitUntil("the app list") { list.rows().size == 6 }
        val fragment = home.supportFragmentManager.findFragmentByTag("appList")!!
        // Detaching and then attaching rebuilds the fragment's view while keeping the fragment.
        // The rest of the test checks that one click on the rebuilt view still starts one
        // activity.
        home.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        home.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        waitUntil("the app list again") { list.rows().size == 6 }
        list.items(R.id.recyclerview)[4].performClick()
        assertEquals("news", webArg(nextStarted(home)).key)
        advance(600)
        // Nothing else was started after the clock moved on, so news opened exactly once.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    @Test
    fun aShortcutOpensItsPageDirectly() {
        // FROM_CUT together with the key, title and both URLs is the shortcut form, which bypasses
        // the link and the list.
        val shortcut = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
            .putExtra(AppConstant.WEB_FROM, AppConstant.FROM_CUT)
            .putExtra(AppConstant.WEB_KEY, "music")
            .putExtra(AppConstant.WEB_TITLE, "音乐")
            .putExtra(AppConstant.WEB_URL, "http://page/music")
            .putExtra(AppConstant.WEB_URL_LONG, "http://page/music/home")
        val home = Robolectric.buildActivity(HomeActivity::class.java, shortcut).setup().get()
        val arg = webArg(nextStarted(home))
        assertEquals(listOf("music", "音乐", "http://page/music/home"), listOf(arg.key, arg.title, arg.longUrl))
        // HomeActivity hands off to the page and finishes instead of staying beneath it.
        assertTrue(home.isFinishing)
    }
}
