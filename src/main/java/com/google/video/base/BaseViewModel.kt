/*
 * Base ViewModel that supplies the user's uid and token, plus a string message flow that views
 * collect.
 */
package com.google.video.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.video.SdkGame
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

open class BaseViewModel: ViewModel() {
    /**
     * Read from SdkGame once, on first access, so later changes to the user are not seen here.
     */
    val uid by lazy {
        SdkGame.userObj?.uid ?:"uid"
    }
    val token by lazy {
        SdkGame.userObj?.token?:"token"
    }

    /**
     * A StateFlow skips a value equal to its current one, so calling resetMsg lets a repeated
     * message be emitted again.
     */
    val _msgEvents =MutableStateFlow<String>("")
    val msgEvents:Flow<String> = _msgEvents
    fun resetMsg(){
        viewModelScope.launch {
            _msgEvents.emit("")
        }
    }

    fun postMsg(msg: String){
        viewModelScope.launch {
            _msgEvents.emit(msg)
        }
    }
}
