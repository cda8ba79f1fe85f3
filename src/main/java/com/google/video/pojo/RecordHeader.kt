/*
 * Header item whose itemHover flag starts true, so every new instance is marked hoverable.
 */
package com.google.video.pojo

import com.drake.brv.item.ItemHover

/**
 * 提现记录的头部
 */
class RecordHeader : ItemHover {
    override var itemHover = true
}
