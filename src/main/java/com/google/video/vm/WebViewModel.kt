/*
 * Publishes the WebArg chosen for the guide through a StateFlow; setShowGuide emits each new value
 * on viewModelScope.
 */
package com.google.video.vm

import androidx.lifecycle.viewModelScope

import com.google.video.base.BaseViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class WebViewModel: BaseViewModel() {
    /**
     * Starts as null, and StateFlow keeps only the latest value.
     */
    val guideApp = MutableStateFlow<WebArg?>(null)

    fun setShowGuide(app: WebArg?) {
        viewModelScope.launch {
            guideApp.emit(app)
        }
    }
}
