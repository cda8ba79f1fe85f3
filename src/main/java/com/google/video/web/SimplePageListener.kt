/*
 * A base for page listeners that implements all seven PageListener methods, so a subclass or
 * anonymous object compiles with only the overrides it needs.
 */
package com.google.video.web

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * Does nothing on every callback and takes no file chooser; override what is needed.
 */
open class SimplePageListener : PageListener {
    override fun onPageStart(view: WebView?, url: String?) {}

    override fun onPageFinish(view: WebView, url: String) {}

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {}

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, error: WebResourceResponse?) {}

    /**
     * Leaves the SslErrorHandler untouched; what then happens to the load is up to the caller.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {}

    override fun onProgressChanged(view: WebView?, newProgress: Int) {}

    /**
     * Returning false means this class never answers the chooser callback.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean = false
}
