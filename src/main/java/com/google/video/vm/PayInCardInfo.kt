/*
 * Plain holder for one card record's string fields.
 */
package com.google.video.vm

class PayInCardInfo(
    val id: String,
    val pid: String,
    val name: String,
    val number: String,
    //收款人
    val receiver: String,
    val enable: String
) {
}
