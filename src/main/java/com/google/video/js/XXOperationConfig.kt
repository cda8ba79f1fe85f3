/*
 * A shared instance maps operation keys to the class names of their operation types. Both open and
 * openGame name XXOpenOperation.
 */
package com.google.video.js

class XXOperationConfig {

    companion object {
        val instance: XXOperationConfig = XXOperationConfig()
    }

    val deviceInfo = XXDeviceOperation::class.java.name

    val open = XXOpenOperation::class.java.name
    val openGame = XXOpenOperation::class.java.name

    val browser = XXBrowserOperation::class.java.name

    val close = XXCloseOperation::class.java.name

    val onActive = XXActiveOperation::class.java.name


}
