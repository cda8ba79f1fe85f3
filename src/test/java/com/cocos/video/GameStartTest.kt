/*
 * Checks MainActivity's start. A fresh player logs in and opens GameWebActivity at the server's
 * game URL, and a second start keeps the same uid. With the server down, both SdkGame.fromGames
 * and the configuration fetch end in an error instead of waiting forever.
 */
package com.cocos.video

import android.widget.TextView
import com.google.video.AppConstant
import com.google.video.SdkGame
import com.google.video.ui.GameWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.flow.MutableStateFlow
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameStartTest : AppTest() {

    @Test
    fun logsANewPlayerInAndOpensTheGameThenKeepsThePlayer() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val game = nextStarted(main)
        assertEquals(GameWebActivity::class.java.name, game.component?.className)
        val uid = SdkGame.userObj!!.uid
        assertEquals("${server.base}/game?uid=$uid", game.getStringExtra(AppConstant.WEB_URL))

        // A second start must reuse the saved player, so the URL still carries the first uid.
        val again = nextStarted(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertEquals("${server.base}/game?uid=$uid", again.getStringExtra(AppConstant.WEB_URL))

        // A login that fails ends in its error, not in a wait that never ends.
        server.stop()
        val result = MutableStateFlow<Any>(true)
        // result starts as true, and the test waits for SdkGame.fromGames to replace it with an
        // Exception.
        SdkGame.fromGames(RuntimeEnvironment.getApplication(), result)
        waitUntil("the login's error") { result.value is Exception }
    }

    @Test
    fun aConfigThatCannotBeFetchedEndsInItsErrorOnScreen() {
        server.stop()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("the error snackbar") {
            main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                ?.text?.startsWith("domain fetch exception") == true
        }
        // No activity is started after a failed configuration fetch.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
