/*
 * A WebView subclass with the three standard view constructors and no added behavior.
 */
package com.google.video.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class MyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WebView(context, attrs, defStyleAttr)
