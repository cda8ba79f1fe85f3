/*
 * Holds uid, token, url and a mutable phone; copy builds an equal new instance.
 */
package com.google.video

class GameTarget(
    val uid: String,
    val token: String,
    val url: String,
    var phone: String?
) {

    fun copy(): GameTarget = GameTarget(uid, token, url, phone)

}
