// Stand-in for the Matisse image picker (com.zhihu.matisse): a rule a picked item must pass.
package com.zhihu.matisse.filter

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

abstract class Filter {
    protected abstract fun constraintTypes(): Set<MimeType>

    /** Null accepts the item; otherwise the cause says why it is refused. */
    abstract fun filter(context: Context, item: Item): IncapableCause?

    protected fun needFiltering(context: Context, item: Item): Boolean = item.mimeType in constraintTypes()

    companion object {
        const val K = 1024
    }
}
