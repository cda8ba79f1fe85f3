// Stand-in for the Matisse image picker (com.zhihu.matisse), which no registry serves: image types,
// known by their file extensions.
package com.zhihu.matisse

import java.util.EnumSet

enum class MimeType(val mimeTypeName: String, private vararg val extensions: String) {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp");

    companion object {
        fun ofImage(): Set<MimeType> = EnumSet.allOf(MimeType::class.java)

        fun ofPath(path: String): MimeType? = values().firstOrNull { path.substringAfterLast('.').lowercase() in it.extensions }
    }
}
