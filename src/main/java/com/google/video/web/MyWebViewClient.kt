/*
 * Forwards WebView page-lifecycle and error callbacks to a PageListener, and injects a bundled JS
 * bridge script from assets after each page finishes. Most hooks call the superclass first and
 * then the listener. SSL errors are reported and then cancelled. http and https navigations are
 * reloaded into the same MyWebView, and other schemes get default handling.
 */
package com.google.video.web

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

import com.google.video.view.MyWebView

class MyWebViewClient(val act: Activity, val fragment: Fragment, val webview: MyWebView, val listener: PageListener) : WebViewClient() {

    companion object{
        val TAG: String = "MyWebViewClient"
    }
    /**
     * Checked before reading the asset; while it is null, loadJSBridgeContent supplies the script.
     */
    private var mJSBridgeContent: String? = null;

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener.onPageStart(view, url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Inject the JS bridge script once the page has loaded
        loadJavaScript()
        // loadJavaScript catches every Throwable, so the listener is still notified when injection
        // fails.
        listener.onPageFinish(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        listener.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, error: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, error)
        listener.onReceivedHttpError(view, request, error)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        listener.onReceivedSslError(view, handler, error)
        // The listener hears of the error first, then the load is cancelled, so the page does not
        // proceed.
        handler?.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // With a null request, toString yields "null", which matches neither prefix and falls
        // through to the superclass.
        var url = request?.url.toString()
        if ((url.startsWith("http://") || url.startsWith("https://")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.loadUrl(url)
            return true
        } else {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    private fun loadJavaScript() {
        try {
            // The script text is passed straight to loadUrl, so the asset's content serves as the
            // URL.
            webview.loadUrl(mJSBridgeContent ?: loadJSBridgeContent())
        }catch (e: Throwable){
            // A missing asset or a read error is only logged.
            Log.e(TAG, "loadJavaScript err: ${e.message}")
        }
    }

    private fun loadJSBridgeContent(): String {
        // use closes the reader after the whole asset has been read into one string.
        return act.assets.open("jwebview-bridge.js").bufferedReader().use {
            it.readText()
        }
    }
}
