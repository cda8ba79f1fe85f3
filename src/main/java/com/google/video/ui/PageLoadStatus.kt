package com.google.video.ui

/**
 * Callbacks reporting a web page's load start, finish and progress.
 */
interface PageLoadStatus {
    //开始
    fun onPageStart(url: String?)

    // 结束
    fun onPageFinish(url: String?)

    // 加载进度
    fun onNewProgressChanged(progress: Int)
}
