/*
 * List item with a mutable height (default 600) and the itemPosition that ItemPosition requires.
 */
package com.google.video.pojo

import com.drake.brv.item.ItemPosition

data class DividerModel(var height: Int=600, override var itemPosition: Int = 0) : ItemPosition
