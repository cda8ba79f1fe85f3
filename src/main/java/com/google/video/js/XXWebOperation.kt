/*
 * Base for bridge operations. The creator fills context, id, method, listener and params before
 * calling execute. Each result helper builds its code object on the calling thread. It then calls
 * the listener on the main dispatcher through a GlobalScope coroutine. The completion and
 * notification variants send identical payloads; the failure variants send the caller's message in
 * place of the code's message.
 */
package com.google.video.js

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

abstract class XXWebOperation : XXWebOperationInterface {
    var context: Context? = null
    var id: String? = null
    var method: String? = null
    var listener: XXWebOperationListener? = null
    var params: Map<String, Any?>? = null

    /**
     * Subclasses that do real work override this and report through one of the helpers below; the
     * default reports success at once.
     */
    override fun execute() = invokeSuccess()

    /**
     * GlobalScope ties the coroutine to no lifecycle. The 5000 ms timeout is cooperative, so a
     * block that never suspends is not cut short.
     */
    fun applyWithMainThread(block: () -> Unit) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                withTimeout(5000) {
                    block.invoke()
                }
            }
        }
    }

    override fun invokeSuccess() {
        val code = XXWebOperationCode.Success()
        applyWithMainThread {
            // With no listener set, the result is silently dropped.
            listener?.onOperationResult(
                method,
                id,
                code.code,
                code.message,
                mapOf()
            )
        }
    }

    override fun completeWithSuccess(data: Map<String, String>) {
        val code = XXWebOperationCode.COMPLETTION()
        applyWithMainThread {
            listener?.onOperationResult(
                method,
                id,
                code.code,
                code.message,
                data
            )
        }
    }

    /**
     * Unlike the success and cancel helpers, this sends the given message rather than the code's
     * own message.
     */
    override fun completeWithFail(message: String) {
        val code = XXWebOperationCode.Error()
        applyWithMainThread {
            listener?.onOperationResult(
                method,
                id,
                code.code,
                message,
                mapOf()
            )
        }
    }

    override fun completeWithCancel() {
        val code = XXWebOperationCode.CANCEL()
        applyWithMainThread {
            listener?.onOperationResult(
                method,
                id,
                code.code,
                code.message,
                mapOf()
            )
        }
    }

    /**
     * Sends the same code and data as completeWithSuccess.
     */
    override fun notifyWithCompletion(data: Map<String, String>) {
        val code = XXWebOperationCode.COMPLETTION()
        applyWithMainThread {
            listener?.onOperationResult(
                method,
                id,
                code.code,
                code.message,
                data
            )
        }
    }

    override fun notifyWithFail(message: String) {
        val code = XXWebOperationCode.Error()
        applyWithMainThread {
            listener?.onOperationResult(
                method,
                id,
                code.code,
                message,
                mapOf()
            )
        }
    }
}
