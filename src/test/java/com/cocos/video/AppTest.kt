package com.cocos.video

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import java.time.Duration
import lobby.LobbyServer
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Starts the server's stand-in for each test and points the app at it with sdk.config; helpers
 * let the main looper run while the app's requests are answered.
 */
abstract class AppTest {
    lateinit var server: LobbyServer

    /** The catalogue the server starts with; a test may change it. */
    open fun catalogue() = LobbyServer.catalogue("stubs/server/catalogue.json")

    @Before
    fun startServer() {
        server = LobbyServer(catalogue()).start()
        System.setProperty("sdk.config", server.base)
        SPUtils.getInstance().clear(true)
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("sdk.config")
    }

    /** Runs the main looper until [condition] holds, for at most ten seconds. */
    fun waitUntil(message: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $message")
    }

    /** Lets [millis] of main-looper time pass. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        waitUntil("an activity to start") { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    fun waitForToast(text: String) = waitUntil("toast \"$text\"") { ShadowToast.showedToast(text) }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
}
