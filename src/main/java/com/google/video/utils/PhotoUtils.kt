/*
 * Holds two distinct request codes, 100 and 101, for activity results.
 */
package com.google.video.utils

class PhotoUtils {
    companion object {
        val REQUEST_IMG = 100

        val REQUEST_AVATAR = 101

    }
}
