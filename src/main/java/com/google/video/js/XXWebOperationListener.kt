package com.google.video.js

/**
 * call app 操作回调
 */
interface XXWebOperationListener {

    /**
     * h5 调app 操作完成
     * @param operation 操作名称
     * @param operationId 操作code 正常code
     * @param operationMsg 操作code 附带message
     * @param operationData 操作code 返回参数
     */
    fun onOperationResult(
        operation: String?,
        cmd: String?,
        operationId: Int,
        operationMsg: String,
        operationData: Map<String,String>,
    )
}
