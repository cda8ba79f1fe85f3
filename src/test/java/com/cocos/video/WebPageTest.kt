/*
 * Opens the start app's VideoWebActivity the way HomeActivity opens it, then checks the page: its
 * URL and WebView settings, the leave dialog, the shortcut guide, the JavaScript bridge and the
 * file chooser. ScriptsShadowWebView records every evaluated script, because one bridge call can
 * answer more than once and Robolectric's shadow keeps only the last. Each test begins with
 * openPage, which also sets controller for later newIntent and pause/resume calls. Native graphics
 * mode lets the image test encode and measure real bitmaps.
 */
package com.cocos.video

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import com.google.video.AppConstant
import com.google.video.R
import com.google.video.js.XXOperationManager
import com.google.video.ui.HomeActivity
import com.google.video.ui.VideoWebActivity
import com.google.video.vm.WebArg
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** Robolectric's WebView, which also keeps every script evaluated, not only the last one. */
@Implements(WebView::class)
class ScriptsShadowWebView : ShadowWebView() {
    /**
     * Every script in call order, read through Shadow.extract on the page's WebView.
     */
    val scripts = mutableListOf<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        // Passing the call on keeps lastEvaluatedJavascript current for lastCallback.
        super.evaluateJavascript(script, callback)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ScriptsShadowWebView::class])
class WebPageTest : AppTest() {
    /**
     * With app_list "0", HomeActivity starts the start app's page straight away, and openPage uses
     * that intent.
     */
    override fun catalogue() = super.catalogue().apply { getAsJsonObject("conf").addProperty("app_list", "0") }

    /**
     * Set by openPage. Because it is lateinit, using it before openPage throws.
     */
    private lateinit var controller: ActivityController<VideoWebActivity>

    /** The start app's page, opened as HomeActivity opens it. */
    private fun openPage(): VideoWebActivity {
        val intent = nextStarted(Robolectric.buildActivity(HomeActivity::class.java, startLink()).setup().get())
        controller = Robolectric.buildActivity(VideoWebActivity::class.java, intent).setup()
        return controller.get()
    }

    private fun web(activity: Activity) = webViews(activity.window.decorView).single()

    /**
     * The object the page registered as androidJsObject, so tests can call invoke and on just as
     * page script would.
     */
    private fun bridge(activity: Activity) = shadowOf(web(activity)).getJavascriptInterface("androidJsObject") as XXOperationManager

    private fun lastCallback(activity: Activity) = shadowOf(web(activity)).lastEvaluatedJavascript

    @Test
    fun showsThePageAndTheExitButtonAndAsksBeforeLeaving() {
        val page = openPage()
        // The 9cy app's long URL with the start code and tag appended.
        assertEquals("${server.base}/app/9cy/home?code=jwk&tag=demo", shadowOf(web(page)).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(page).settings.mixedContentMode)
        assertTrue(page.findViewById<android.view.View>(R.id.f_return).isShown)
        page.onBackPressed()
        val dialog = page.supportFragmentManager.dialog("dialog")
        assertEquals("确定要离开吗？", dialog.text(R.id.tv_content))
        // Pressing back only asks. tv_back in the dialog confirms and finishes the page.
        dialog.click(R.id.tv_back)
        assertTrue(page.isFinishing)
    }

    @Test
    fun afterThePageLoadsTheGuidePinsAShortcut() {
        val page = openPage()
        finishPages(page)
        val guide = page.supportFragmentManager.dialog("guide")
        // The guide fills the shortcut title with the app's name.
        assertEquals("视频", guide.text(R.id.ed_title))
        guide.click(R.id.tv_ok)
        val shortcuts = page.getSystemService(ShortcutManager::class.java)
        // The pin completes later, so the check polls. The id is the app key followed by
        // _shortcut.
        waitUntil("the pinned shortcut") { shortcuts.pinnedShortcuts.any { it.id == "9cy_shortcut" } }
        val shortcut = shortcuts.pinnedShortcuts.single()
        assertEquals(HomeActivity::class.java.name, shortcut.intent?.component?.className)
        // HomeActivity with FROM_CUT is the same shortcut form that LinkStartTest opens directly.
        assertEquals(AppConstant.FROM_CUT, shortcut.intent?.getStringExtra(AppConstant.WEB_FROM))

        // Another app's shortcut replaces this page's task with its own.
        controller.newIntent(Intent(shortcut.intent).putExtra(AppConstant.WEB_KEY, "news"))
        // A shortcut intent for another key makes the page restart HomeActivity in a fresh task.
        val relaunch = nextStarted(page)
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking requires both flags and ignores any other flags.
        assertEquals(newTask, relaunch.flags and newTask)
        assertEquals("news", relaunch.getStringExtra(AppConstant.WEB_KEY))
    }

    @Test
    fun anIconThatCannotBeFetchedPinsNothingAndLeavesTheGuideOpen() {
        val page = openPage()
        finishPages(page)
        val guide = page.supportFragmentManager.dialog("guide")
        // With the server stopped, fetching the icon fails.
        server.stop()
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        // Collects anything thrown on the test thread, so a crash from the failed fetch becomes a
        // failed assertion.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        guide.click(R.id.tv_ok)
        // About two seconds of both looper time and real time for the failed download to come
        // back.
        repeat(100) { advance(20); Thread.sleep(20) }
        // The handler is restored before the assertions so it does not outlive this test.
        thread.uncaughtExceptionHandler = previous
        assertEquals(listOf<Throwable>(), crashes)
        assertTrue(guide.isAttachedToWindow)
        // The guide stays open and nothing is pinned.
        assertEquals(0, page.getSystemService(ShortcutManager::class.java).pinnedShortcuts.size)
    }

    @Test
    fun theBridgeScriptLoadsAndThePageCallsTheApp() {
        val page = openPage()
        finishPages(page)
        // After loading, the last load is a javascript: URL that sets up window.NativeBridge.
        assertTrue(shadowOf(web(page)).lastLoadedUrl.startsWith("javascript:"))
        assertTrue(shadowOf(web(page)).lastLoadedUrl.contains("window.NativeBridge"))

        // The operation answers twice ("ok", then the device's data), in either order.
        bridge(page).invoke("deviceInfo", "{}")
        val scripts = Shadow.extract<ScriptsShadowWebView>(web(page)).scripts
        waitUntil("the device info") { scripts.any { it.contains("deviceModel") } }
        // Answers go through window.NativeBridge.callback(name, method, ...). single() also
        // requires the data answer to arrive exactly once.
        assertTrue(scripts.single { it.contains("deviceModel") }.startsWith("javascript:window.NativeBridge.callback(\"deviceInfo\",\"invoke\""))

        // The url argument is percent-encoded. The new page gets it decoded, takes its title from
        // the url's title parameter, and reads showExitBtn "true" as a boolean.
        bridge(page).invoke("open", "{\"url\":\"http%3A%2F%2Fpages%2Fnews%3Ftitle%3DNews\",\"showExitBtn\":\"true\"}")
        val open = nextStarted(page)
        val arg = open.getParcelableExtra<WebArg>(AppConstant.WEB_ARGS)!!
        assertEquals(VideoWebActivity::class.java.name, open.component?.className)
        assertEquals(listOf("http://pages/news?title=News", "News", true), listOf(arg.longUrl, arg.title, arg.showExitBtn))

        bridge(page).invoke("browser", "{\"url\":\"http://pages/outside\"}")
        val browser = nextStarted(page)
        // browser starts ACTION_VIEW on the url and then answers the page.
        assertEquals(Intent.ACTION_VIEW to "http://pages/outside", browser.action to browser.dataString)
        waitUntil("the browser's answer") { lastCallback(page).orEmpty().contains("\"browser\"") }

        bridge(page).on("onActive", "undefined")
        advance(100)
        controller.pause().resume()
        // The page registered for onActive with on, and a pause followed by a resume must bring an
        // onActive/on callback.
        waitUntil("the active notice") { lastCallback(page).orEmpty().contains("\"onActive\",\"on\"") }

        bridge(page).invoke("close", "{}")
        waitUntil("the page to close") { page.isFinishing }
    }

    @Test
    fun aPickedImageReachesThePageCompressedAndACancelledPickAnswersNull() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val page = openPage()
        val picked = File(page.cacheDir, "photo.png")
        // A 2000×1500 PNG stands as the picked file.
        picked.outputStream().use { Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        var answer: Array<Uri>? = null
        var answered = false
        val callback = ValueCallback<Array<Uri>> { answer = it; answered = true }

        // The same callback serves a pick and then a cancel. answered is reset so each pass waits
        // for its own answer.
        for (result in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            answered = false
            shadowOf(web(page)).webChromeClient.onShowFileChooser(web(page), callback, null)
            var chooser: Intent? = null
            // Polls until the chooser is started for a result, keeping its intent.
            waitUntil("the picker") { shadowOf(page).nextStartedActivityForResult?.intent?.also { chooser = it } != null }
            assertEquals(Intent.ACTION_GET_CONTENT, chooser!!.action)
            // Both passes return the same data, and only the result code differs.
            shadowOf(page).receiveResult(chooser, result, Intent().setData(Uri.fromFile(picked)))
            waitUntil("the page's answer") { answered }
            if (result == Activity.RESULT_OK) {
                // The page gets a content URI from utilcode's FileProvider, not the file URI.
                assertTrue(answer!!.single().toString().startsWith("content://com.cocos.video.utilcode.fileprovider/"))
                // Compression leaves exactly one file under cacheDir/luban.
                val compressed = File(page.cacheDir, "luban").listFiles()!!.single()
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(compressed.path, bounds)
                // inJustDecodeBounds reads the size without decoding pixels: 2000×1500 becomes a
                // 1000×750 JPEG, halved on each side.
                assertEquals(listOf("image/jpeg", 1000, 750), listOf(bounds.outMimeType, bounds.outWidth, bounds.outHeight))
            }
        }
        // answer holds the cancel pass's result, so a cancelled pick answers null.
        assertNull(answer)
    }
}
