/*
 * Pairs each operation outcome with a fixed numeric code and a default message: Success 0,
 * COMPLETTION 1, CANCEL -1, Error -2.
 */
package com.google.video.js

sealed class XXWebOperationCode(val code: Int , val message: String) {

    data class Success(val mess: String = "ok") : XXWebOperationCode(0, mess)
    data class Error(val mess: String = "failure") : XXWebOperationCode(-2, mess)
    data class CANCEL(val mess: String = "cancel") : XXWebOperationCode(-1, mess)
    data class COMPLETTION(val mess: String = "completion") : XXWebOperationCode(1, mess)

}
