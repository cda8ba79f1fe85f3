package com.google.video.js

import android.content.pm.PackageManager

/**
 * 捕获的方法处理
 */
interface XXWebOperationInterface {

    /**
     * 开始H5 操作
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun execute()


    /**
     * 告诉web 操作成功
     */
    fun completeWithSuccess(data: Map<String,String>)

    /**
     * 告诉web 操作成功
     */
    fun notifyWithCompletion(data: Map<String,String>)

    /**
     * 告诉 web 操作失败
     */
    fun completeWithFail(message: String)

    /**
     * 告诉web 操作失败
     */
    fun notifyWithFail(message: String)

    /**
     * 告诉web 操作取消
     */
    fun completeWithCancel()

    /**
     * 执行成功
     */
    fun invokeSuccess()
}
