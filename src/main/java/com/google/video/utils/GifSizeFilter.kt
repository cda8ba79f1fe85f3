/*
 * Rejects GIF picks in the Matisse picker that are too small in pixels or too large in bytes. Only
 * GIF items are checked, as declared by constraintTypes, and other items pass.
 */
package com.google.video.utils

import android.content.Context
import com.google.video.R
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils

class GifSizeFilter(val minWidth: Int, val minHeight: Int, val maxSizeBytes: Int) : Filter() {
    protected override fun constraintTypes(): Set<MimeType> {
        return mutableSetOf(MimeType.GIF)
    }

    override fun filter(context: Context, item: Item): IncapableCause? {
        if (!needFiltering(context, item)) {
            return null
        }

        val size = PhotoMetadataUtils.getBitmapBound(context.contentResolver, item.contentUri)
        // Width and height come from the decoded bounds, and the byte size comes from the item.
        // The dialog text receives minWidth and the limit converted to megabytes.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSizeBytes) {
            return IncapableCause(
                IncapableCause.DIALOG, context.getString(
                    R.string.error_gif, minWidth,
                    PhotoMetadataUtils.getSizeInMB(maxSizeBytes).toString()
                )
            )
        }
        return null
    }
}
