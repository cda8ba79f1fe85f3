/*
 * Forwards a WebView's loading progress and file-chooser requests to a PageListener; the activity,
 * fragment and web view it is given are kept as fields but are not used by these two overrides.
 */
package com.google.video.web

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.google.video.view.MyWebView

/**
 * Passes the page's progress and its file chooser to the listener.
 */
class MyWebChromeClient(val act: Activity, val fragment: Fragment, val webview: MyWebView, val listener: PageListener) :
    WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        listener.onProgressChanged(view, newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // The listener's boolean is returned as is; false tells the WebView the chooser was not
        // handled.
        return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
