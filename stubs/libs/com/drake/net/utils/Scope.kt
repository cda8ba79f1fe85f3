// Stand-in for the Net library (com.drake.net): coroutine scopes for requests. Each scope cancels
// with its owner; the net scopes hand a failure to NetConfig's error handler, the life scopes only
// log it.
package com.drake.net.utils

import android.app.ProgressDialog
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.drake.net.NetConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Not tied to a lifecycle. */
fun scopeNet(block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(SupervisorJob() + Dispatchers.Main).launchScope(true, block)

fun LifecycleOwner.scopeNetLife(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launchScope(true, block)

fun LifecycleOwner.scopeLife(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launchScope(false, block)

fun ViewModel.scopeNetLife(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launchScope(true, block)

fun ViewModel.scopeLife(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launchScope(false, block)

/** Shows the dialog factory's dialog (a ProgressDialog without one) while [block] runs. */
fun Fragment.scopeDialog(block: suspend CoroutineScope.() -> Unit): Job {
    val dialog = NetConfig.dialogFactory?.invoke(requireActivity()) ?: ProgressDialog(requireActivity())
    dialog.show()
    return lifecycleScope.launchScope(true, block).apply { invokeOnCompletion { dialog.dismiss() } }
}

private fun CoroutineScope.launchScope(handleError: Boolean, block: suspend CoroutineScope.() -> Unit) = launch {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        if (handleError) NetConfig.errorHandler.onError(e) else Log.w("Net", e)
    }
}
