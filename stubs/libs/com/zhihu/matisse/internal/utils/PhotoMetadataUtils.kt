// Stand-in for the Matisse image picker (com.zhihu.matisse): image size helpers.
package com.zhihu.matisse.internal.utils

import android.content.ContentResolver
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri

object PhotoMetadataUtils {
    /** The image's width and height, read without decoding its pixels. */
    fun getBitmapBound(resolver: ContentResolver, uri: Uri): Point {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        return Point(options.outWidth, options.outHeight)
    }

    fun getSizeInMB(sizeInBytes: Number): Float = sizeInBytes.toFloat() / 1024 / 1024
}
