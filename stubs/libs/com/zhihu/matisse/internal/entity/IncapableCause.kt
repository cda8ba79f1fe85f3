// Stand-in for the Matisse image picker (com.zhihu.matisse): why a filter refused an item.
package com.zhihu.matisse.internal.entity

class IncapableCause(val form: Int, val message: String) {
    companion object {
        const val DIALOG = 1
    }
}
