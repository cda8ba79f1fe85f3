/*
 * Sends the account-bind, phone-bind and verification-code POST requests, each carrying uid and
 * token. Each reply is parsed with GsonBaseConverter and emitted into its own StateFlow for the UI
 * to collect. The BIND_TYPE constants are values for the type field.
 */
package com.google.video.vm

import com.drake.net.utils.scopeNetLife
import com.drake.net.Post
import com.google.video.base.BaseResult
import com.google.video.base.BaseViewModel
import com.google.video.config.GsonBaseConverter
import com.google.video.http.Api
import kotlinx.coroutines.flow.MutableStateFlow

val BIND_TYPE_USD: Int = 0
val BIND_TYPE_CARD: Int = 1
val BIND_TYPE_ZFB: Int = 2
val BIND_TYPE_GOPAY: Int = 3

class BindInViewModel : BaseViewModel() {
    var type: Int? = null
    val bindListener = MutableStateFlow<BaseResult<Any>?>(null)
    val verCodeReply = MutableStateFlow<BaseResult<Any>?>(null)
    val bindMobileReply = MutableStateFlow<BaseResult<Any>?>(null)

    //map 中的键值对作为附加参数提交
    fun bind(map: Map<String, String>, ignore: Int = BIND_TYPE_ZFB) {
        scopeNetLife {
            val result = Post<BaseResult<Any>>(Api.bindAccount) {
                param("uid", uid)
                param("token", token)
                // -100 is sent when type has not been set.
                param("type", type ?: -100)
                // Extra map entries are added after the fixed params, so the caller supplies the
                // form fields.
                for ((key, value) in map) {
                    param(key, value)
                }
                setConverter(GsonBaseConverter())
            }.await()
            // If a reply equals the previous one, the StateFlow does not notify collectors again.
            bindListener.emit(result)
        }
    }

    //手机号绑定
    fun bindMobile(map: Map<String, String>) {
        scopeNetLife {
            val result = Post<BaseResult<Any>>(Api.bindMobile2) {
                param("uid", uid)
                param("token", token)
                // The platform value is fixed at 1 for every phone bind request.
                param("platform", 1)
                for ((key, value) in map) {
                    param(key, value)
                }
                setConverter(GsonBaseConverter())
            }.await()
            bindMobileReply.emit(result)
        }
    }

    //获取短信验证码
    fun getVerCode(phoneNum: String) {
        scopeNetLife {
            val result = Post<BaseResult<Any>>(Api.getVerCode) {
                param("uid", uid)
                param("token", token)
                param("phone", phoneNum)
                setConverter(GsonBaseConverter())
            }.await()
            verCodeReply.emit(result)
        }
    }

}
