/*
 * Declares the page events that a web view client and a chrome client forward: load start and
 * finish, three kinds of error, load progress and file-chooser requests.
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
 * Page callbacks that MyWebViewClient and MyWebChromeClient pass on.
 */
interface PageListener {
    fun onPageStart(view: WebView?, url: String?)

    /**
     * Unlike the other callbacks, view and url are non-null here, so a forwarder must supply both.
     */
    fun onPageFinish(view: WebView, url: String)

    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)

    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, error: WebResourceResponse?)

    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?)

    /**
     * Receives the progress as the chrome client reports it, from 0 to 100.
     */
    fun onProgressChanged(view: WebView?, newProgress: Int)

    /**
     * True when the listener takes the chooser and will answer the callback.
     */
    fun onShowFileChooser(
        webView: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean
}
