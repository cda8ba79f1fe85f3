/*
 * Checks the app's standalone rules one worked case at a time: parsing app URLs and query strings,
 * reading the start key, code and tag from a Base64 JSON key, and unwrapping JSON replies. It also
 * covers splicing code and tag into a page URL, parceling WebArg, restoring the device id,
 * throttling clicks and labelling withdrawal records. SdkVideo.appUrl and SPUtils are shared state
 * that these tests write into.
 */
package com.cocos.video

import android.content.Intent
import android.os.Parcel
import android.util.Base64
import android.view.View
import com.google.video.AppConstant
import com.google.video.SdkVideo
import com.google.video.base.BaseResult
import com.blankj.utilcode.util.SPUtils
import com.google.video.base.throttleClick
import com.google.video.config.GsonBaseConverter
import com.google.video.config.GsonConverter
import com.google.video.pojo.WithdrawRecord
import com.google.video.ui.VideoWebActivity
import com.google.video.utils.AppUtils
import com.google.video.utils.toAppUrl
import com.google.video.utils.toQueryNamesAndValues
import com.google.video.vm.UserBalance
import com.google.video.vm.WebArg
import com.google.gson.reflect.TypeToken
import java.io.File
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun appUrlsKeepPairsOnlyAndTheFirstOrLastOfARepeatedName() {
        // Surrounding spaces are trimmed. The part before :// becomes protocol and the host part
        // becomes scheme.
        val url = "  jstt://open?key=k1&tag=a&tag=b&flag&empty=  ".toAppUrl()
        assertEquals(listOf("jstt", "open"), listOf(url.protocol, url.scheme))
        assertEquals("a", url.queryParameter("tag"))
        // A repeated tag gives a from queryParameter but b from the queryParameters map, so the
        // map keeps the last value. A name without = (flag) is dropped, while empty= maps to the
        // empty string.
        assertEquals("b", url.queryParameters()["tag"])
        assertEquals("", url.queryParameter("empty"))
        assertNull(url.queryParameter("flag"))
        val other = "https://host/path?a=1".toAppUrl()
        // For an https URL, protocol is unknown and scheme is the URL without its query.
        assertEquals(listOf("unknown", "https://host/path"), listOf(other.protocol, other.scheme))
        // The result is a flat list of name, value pairs. b has no = and is left out, while c=
        // gives an empty value.
        assertEquals(listOf("a", "1", "c", ""), "a=1&b&c=".toQueryNamesAndValues())
    }

    @Test
    fun theStartKeyAndCodeComeFromTheEncodedKeyAndTheTagIsDecoded() {
        // The key is Base64 of JSON holding key and c. NO_WRAP keeps line breaks out of the query.
        val key = Base64.encodeToString("{\"key\":\"9cy\",\"c\":\"jwk\"}".toByteArray(), Base64.NO_WRAP)
        // The %20 in the tag is URL-decoded to a space, as the next assertion shows.
        SdkVideo.appUrl = "jstt://open?key=$key&tag=a%20b".toAppUrl()
        assertEquals(listOf("9cy", "jwk", "a b"), listOf(SdkVideo.getStartKey(), SdkVideo.getStartCode(), SdkVideo.getStartTag()))
        SdkVideo.appUrl = "jstt://open?key=$key".toAppUrl()
        // Without a tag parameter, getStartTag falls back to TTT.
        assertEquals("TTT", SdkVideo.getStartTag())
    }

    /**
     * A bare 200 response carrying the given JSON body, fed straight to the converters.
     */
    private fun reply(body: String) = Response.Builder().request(Request.Builder().url("http://host/").build())
        .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body.toResponseBody()).build()

    @Test
    fun convertersUnwrapDataOrKeepTheEnvelopeAndFailOnARefusal() {
        val converter = GsonConverter()
        assertEquals(UserBalance("5"), converter.onConvert<UserBalance>(UserBalance::class.java, reply("{\"code\":0,\"msg\":\"ok\",\"data\":{\"coin\":\"5\"}}")))
        // With code 0 and a data object, data is returned. Without data, the fields are read from
        // the top-level object itself.
        assertEquals(UserBalance("7"), converter.onConvert<UserBalance>(UserBalance::class.java, reply("{\"code\":0,\"coin\":\"7\"}")))
        val type = object : TypeToken<BaseResult<UserBalance>>() {}.type
        // Asked for BaseResult, GsonBaseConverter returns the whole envelope with code, msg and
        // data.
        val envelope = GsonBaseConverter.instance.onConvert<BaseResult<UserBalance>>(type, reply("{\"code\":0,\"msg\":\"done\",\"data\":{\"coin\":\"9\"}}"))!!
        assertEquals(listOf<Any?>(0, "done", UserBalance("9")), listOf(envelope.code, envelope.msg, envelope.data))
        // A non-zero code throws, and the exception's message is the reply's msg.
        val refusal = runCatching { converter.onConvert<UserBalance>(UserBalance::class.java, reply("{\"code\":1,\"msg\":\"余额不足\"}")) }
        assertEquals("余额不足", refusal.exceptionOrNull()?.message)
    }

    @Test
    fun thePageUrlGetsTheCodeAndTagSplicedIn() {
        // Each case is page URL, (code, tag) and the URL that gets loaded. Both values are
        // appended after any existing query. An xxxxx path segment is replaced by the code, and an
        // empty code or tag is left out.
        val cases = listOf(
            Triple("http://h/p?a=1", "c" to "t", "http://h/p?a=1&code=c&tag=t"),
            Triple("http://h/xxxxx/p", "c" to "", "http://h/c/p?code=c"),
            Triple("http://h/p", "" to "t", "http://h/p?tag=t")
        )
        for ((url, codeAndTag, expected) in cases) {
            val arg = WebArg("k", "title", url, longUrl = url, code = codeAndTag.first, tag = codeAndTag.second)
            val intent = Intent(RuntimeEnvironment.getApplication(), VideoWebActivity::class.java).putExtra(AppConstant.WEB_ARGS, arg)
            val page = Robolectric.buildActivity(VideoWebActivity::class.java, intent).setup().get()
            val web = page.findViewById<View>(com.google.video.R.id.webview) as android.webkit.WebView
            assertEquals(expected, shadowOf(web).lastLoadedUrl)
        }
    }

    @Test
    fun aWebArgComesBackWholeThroughAParcel() {
        // Nulls and mixed booleans mean a field written or read out of order breaks the equality
        // check at the end.
        val arg = WebArg("k", null, "http://u", true, false, true, false, true, true, null, "http://long", "c", null)
        val parcel = Parcel.obtain()
        arg.writeToParcel(parcel, 0)
        // Rewinds to the start; otherwise createFromParcel would read from the end of what was
        // written.
        parcel.setDataPosition(0)
        assertEquals(arg, WebArg.createFromParcel(parcel))
    }

    @Test
    fun anEmptyDeviceIdFileGivesTheDeviceItsIdAgain() {
        val app = RuntimeEnvironment.getApplication()
        // getAppInfo also stores the id in cache_img_dir/device_id under filesDir, as the next
        // assertion checks.
        val id = AppUtils.getAppInfo(app)["device"]!!
        val file = File(app.filesDir, "cache_img_dir/device_id")
        assertEquals(id, file.readText())
        file.writeText("")
        // With the file blanked and SPUtils cleared, neither stored copy is left, yet the id must
        // come back unchanged.
        SPUtils.getInstance().clear(true)
        assertEquals(id, AppUtils.getAppInfo(app)["device"])
    }

    @Test
    fun aThrottledViewTakesOneClickPerPeriod() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication())
        view.throttleClick(300) { clicks++ }
        view.performClick()
        // The second click falls inside the 300 ms window and is dropped.
        view.performClick()
        assertEquals(1, clicks)
        // A real sleep, not looper time, because the window is measured on the clock that real
        // time moves.
        Thread.sleep(400)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun withdrawRecordsReadTheirStateByKind() {
        val record = WithdrawRecord("100", "t", 3, 0, "marks", "5", "reason")
        // Without USDT, the state comes from the third argument (3 gives 打款成功), and the amount and
        // marks come from the first and fifth arguments.
        assertEquals(listOf("打款成功", "100", "marks"), listOf(record.getStateStr(), record.getShowCount(), record.getShowMarks()))
        record.isUSDT = true
        // With isUSDT, the state comes from the fourth argument (0 gives 待审核), and the sixth and
        // seventh arguments are shown.
        assertEquals(listOf("待审核", "5", "reason"), listOf(record.getStateStr(), record.getShowCount(), record.getShowMarks()))
        assertEquals("申请被拒绝", WithdrawRecord("1", "t", 9, -1, "", null, null).apply { isUSDT = true }.getStateStr())
        // A fourth argument of -1 gives 申请被拒绝 for USDT, while a third argument of 0 gives 未知状态
        // otherwise.
        assertEquals("未知状态", WithdrawRecord("1", "t", 0, 1, "", null, null).getStateStr())
    }
}
