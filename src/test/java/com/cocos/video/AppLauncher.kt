/*
 * Drives a chain of up to six activities, building each one from the intent the one before it
 * started. For each it fakes the web view's page load, then polls the looper for up to
 * launch.seconds for the next start while echoing new toasts. Every screen is reported before
 * moving on. Only intents into the app's own package are followed, and the pay entry adds
 * PayActivity once the chain stops on another screen.
 */
package com.cocos.video

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.TextView
import com.google.video.ui.PayActivity
import com.google.video.ui.SchemeActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app under Robolectric, its host here, against the server that -Dsdk.config names:
 * -Dlaunch=main (MainActivity, the default), -Dlaunch=scheme with -Duri=jstt://open?key=...&tag=...
 * (SchemeActivity), or -Dlaunch=pay (the main start, then PayActivity). It follows each activity
 * the app starts, prints the texts each screen shows and writes a PNG of it under target/launcher.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
class AppLauncher {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The polling budget per screen, read from the launch.seconds property with a default of 8; a
     * non-numeric value throws at construction.
     */
    private val seconds = System.getProperty("launch.seconds", "8").toLong()
    private val out = File("target/launcher").apply { mkdirs() }
    /**
     * The number of toasts already printed, so each poll prints only when a new toast appears.
     */
    private var toasts = 0

    @Test
    fun launch() {
        val entry = System.getProperty("launch", "main")
        var intent: Intent? = if (entry == "scheme") {
            Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("uri"))).setClass(app, SchemeActivity::class.java)
        } else {
            Intent(app, MainActivity::class.java)
        }
        var screen = 0
        // The cap of six screens stops activities that keep starting one another.
        while (intent != null && screen < 6) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            println("== screen ${++screen}: ${type.simpleName} ${intent.dataString ?: ""}")
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Half a second of looper time lets posted startup work run before the page loads are
            // faked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            finishPageLoads(activity.window.decorView)
            var next: Intent? = null
            val end = System.currentTimeMillis() + seconds * 1000
            // Polls with 100 ms of looper time plus 20 ms of real sleep so that work off the main
            // thread, such as network replies, can land; it stops at the first started activity or
            // at the deadline.
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                printToast()
                next = shadowOf(activity).nextStartedActivity
                Thread.sleep(20)
            }
            report(activity, screen)
            // An intent with no component, or one aimed at another package, ends the chain and is
            // only printed.
            intent = next?.takeIf { it.component?.packageName == app.packageName }
            if (next != null && intent == null) println("started outside the app: $next")
            if (intent == null && entry == "pay" && type != PayActivity::class.java) {
                intent = Intent(app, PayActivity::class.java)
            }
        }
    }

    /** The browser engine's part, which Robolectric's WebView leaves out: it reports the page loaded. */
    private fun finishPageLoads(view: View) {
        if (view is WebView) {
            // A WebView that never had a URL loaded is skipped; otherwise start and then finish
            // are called, in the order a real engine would call them.
            val url = shadowOf(view).lastLoadedUrl ?: return
            println("page loaded: $url")
            shadowOf(view).webViewClient.onPageStarted(view, url, null)
            shadowOf(view).webViewClient.onPageFinished(view, url)
        } else if (view is ViewGroup) {
            (0 until view.childCount).forEach { finishPageLoads(view.getChildAt(it)) }
        }
    }

    private fun printToast() {
        // Compares counts rather than toasts, so when two toasts appear between polls only the
        // latest is printed.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount()
            val toast = ShadowToast.getLatestToast()
            println("toast: ${ShadowToast.getTextOfLatestToast() ?: toast?.view?.let(::viewTexts)?.joinToString(" ")}")
        }
    }

    /** Prints the texts of every window of the screen and draws them into one PNG. */
    private fun report(activity: Activity, screen: Int) {
        val global = WindowManagerGlobal.getInstance()
        // Keeps only shown windows that belong to this activity: its decor, or any root whose
        // chain of ContextWrapper base contexts reaches the activity, which takes in its dialogs.
        val roots = global.viewRootNames.map { global.getRootView(it) }.filter { root ->
            root.isShown && (root === activity.window.decorView ||
                generateSequence(root.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity })
        }
        roots.forEach { root -> texts(root).forEach { println("  $it") } }
        val decor = activity.window.decorView
        // Before layout the decor has no size and createBitmap would throw, so in that case only
        // the texts are printed.
        if (decor.width == 0 || decor.height == 0) return
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots.forEach { it.draw(canvas) }
        val file = File(out, "$screen-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.path}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Blank text falls back to the hint in brackets, so an empty field with the hint Phone
        // prints [Phone]; a view with neither text nor hint yields nothing.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.let { "[$it]" })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
