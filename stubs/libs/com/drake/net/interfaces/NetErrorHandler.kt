// Stand-in for the Net library (com.drake.net): what a failed request in a net scope ends in.
package com.drake.net.interfaces

import android.view.View
import com.drake.net.utils.TipUtils

interface NetErrorHandler {

    fun onError(e: Throwable) {
        TipUtils.toast(e.message ?: e.javaClass.simpleName)
    }

    fun onStateError(e: Throwable, view: View) {
        onError(e)
    }
}
