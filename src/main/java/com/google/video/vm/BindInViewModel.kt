package com.google.video.vm

/**
 * Binding type codes; every value must stay distinct.
 */
val BIND_TYPE_USD: Int = 0
val BIND_TYPE_CARD: Int = 1
val BIND_TYPE_ZFB: Int = 2
val BIND_TYPE_GOPAY: Int = 3
