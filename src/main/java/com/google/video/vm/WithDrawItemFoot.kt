/*
 * A WithDrawItem with fixed id and type -100, unchecked by default.
 */
package com.google.video.vm

class WithDrawItemFoot(
    override var checked: Boolean = false,
    override val id: String ="-100",
    override val name: String ="提现记录",
    override val type: Int =-100

): WithDrawItem(checked,id,name,type)
