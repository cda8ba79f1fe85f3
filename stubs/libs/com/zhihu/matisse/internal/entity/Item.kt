// Stand-in for the Matisse image picker (com.zhihu.matisse): one picked file.
package com.zhihu.matisse.internal.entity

import android.net.Uri
import com.zhihu.matisse.MimeType

class Item(val contentUri: Uri, val size: Long, val mimeType: MimeType)
