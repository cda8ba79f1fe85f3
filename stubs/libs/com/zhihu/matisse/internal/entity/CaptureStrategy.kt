// Stand-in for the Matisse image picker (com.zhihu.matisse): where a camera capture would be stored.
package com.zhihu.matisse.internal.entity

class CaptureStrategy(val isPublic: Boolean, val authority: String, val directory: String)
