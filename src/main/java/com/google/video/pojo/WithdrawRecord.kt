/*
 * Withdrawal entry whose getters switch source on isUSDT: status, num and reason when true, else
 * state, coin and marks.
 */
package com.google.video.pojo

class WithdrawRecord(
        val coin:String,
        val ctime:String, val state :Int, val status:Int, val marks :String, val num :String?, val reason:String?
        ){

    /**
     * Defaults to false, so it must be set before the getters are read for USDT rows.
     */
    var isUSDT = false


    /**
     * The two modes map numbers differently, so 1 gives 审核通过 with isUSDT but 待审核 without; only -1
     * agrees.
     */
    fun getStateStr() :String {
        if(isUSDT){
            return when(status){
                -1 -> "申请被拒绝"
                0 -> "待审核"
                1 -> "审核通过"
                2 -> "打款成功"
                else -> "未知状态"
            }
        }
        return when(state){
            -1 -> "申请被拒绝"
            1 -> "待审核"
            2 -> "审核通过"
            3 -> "打款成功"
            else -> "未知状态"
        }
    }

    fun getShowCount(): String?{
        if (isUSDT){
            return num
        }
        return coin
    }

    fun getShowMarks(): String?{
        if (isUSDT){
            return reason
        }
        return marks
    }


}
