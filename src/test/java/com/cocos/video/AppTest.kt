package com.cocos.video

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.net.Uri
import android.util.Base64
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.video.SdkGame
import com.google.video.SdkVideo
import com.google.video.ui.GameWebActivity
import com.google.video.ui.SchemeActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.SPUtils
import java.time.Duration
import lobby.LobbyServer
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The texts of the text views under [view]. */
fun viewTexts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
    else -> emptyList()
}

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
        // SdkVideo keeps the first configuration it reads for the life of the process.
        (SdkVideo::class.java.getDeclaredField("confs").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty("sdk.config")
    }

    /** Runs the main looper, its clock moving on, until [condition] holds, for at most ten seconds. */
    fun waitUntil(message: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $message")
    }

    /** Lets [millis] of main-looper time pass. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets the real half second pass after which a throttled view takes a click again. */
    fun afterThrottle() = Thread.sleep(600)

    fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        waitUntil("an activity to start") { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** A toast with this text, plain or with a view of its own (as utilcode's are). */
    fun waitForToast(text: String) = waitUntil("toast \"$text\"") {
        ShadowToast.showedToast(text) ||
            shadowOf(RuntimeEnvironment.getApplication()).shownToasts.any { it.view?.let(::viewTexts)?.contains(text) == true }
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Clicks the view with [id] under this view, then lets the app answer. */
    fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        advance(100)
    }

    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The item views of a list, laid out. */
    fun View.items(id: Int): List<View> {
        val list = findViewById<RecyclerView>(id)
        list.measure(exactly(800), exactly(2000))
        list.layout(0, 0, 800, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /** The view of the dialog fragment shown under [tag], once it is shown. */
    fun FragmentManager.dialog(tag: String): View {
        waitUntil("dialog $tag") { (findFragmentByTag(tag) as? DialogFragment)?.view?.isAttachedToWindow == true }
        return findFragmentByTag(tag)!!.requireView()
    }

    /** The browser engine's part: the page in each WebView of the activity has loaded. */
    fun finishPages(activity: Activity) {
        webViews(activity.window.decorView).forEach { web ->
            val url = shadowOf(web).lastLoadedUrl
            shadowOf(web).webViewClient.onPageStarted(web, url, null)
            shadowOf(web).webViewClient.onPageFinished(web, url)
        }
        advance(100)
    }

    fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** MainActivity's start, up to the game screen it opens. */
    fun startGame(): GameWebActivity {
        val intent = nextStarted(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        return Robolectric.buildActivity(GameWebActivity::class.java, intent).setup().get()
    }

    /** A link's start through SchemeActivity, up to the HomeActivity intent it emits. */
    fun startLink(key: String = "9cy", tag: String = "demo"): Intent {
        val json = Base64.encodeToString("{\"key\":\"$key\",\"c\":\"jwk\"}".toByteArray(), Base64.NO_WRAP)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("jstt://open?key=$json&tag=$tag"))
        return nextStarted(Robolectric.buildActivity(SchemeActivity::class.java, link).setup().get())
    }

    /** Makes a player with a bound phone through the server's own requests, saved as the last login. */
    fun registerPlayer(phone: String, passwd: String = "secret"): JSONObject {
        val player = post("/api/lobby/gameLobby", "gid" to "1001").getJSONObject("data")
        val auth = arrayOf("uid" to player.getString("uid"), "token" to player.getString("token"))
        post("/api/login/sendSMS", *auth, "phone" to phone)
        post("/api/lobby/bind", *auth, "phone" to phone, "code" to server.smsCodes[phone]!!, "passwd" to passwd)
        player.put("phone", phone)
        SPUtils.getInstance().put(SdkGame.LAST_LOGIN_KEY, player.toString(), true)
        return player
    }

    fun post(path: String, vararg params: Pair<String, String>): JSONObject {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(server.base + path).post(form).build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }
}
