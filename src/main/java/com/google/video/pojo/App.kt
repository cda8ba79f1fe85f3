package com.google.video.pojo

import android.text.TextUtils

class App (id :String, mid :String, username :String,       status :String, title  :String, addr   :String,icon :String, screen :String, key :String, guide :String, orient :String, leadPic :String){
    var id = id/*站内唯一ID*/
    var mid = mid/*1 主站 2 子站*/
    var username = username/*用户名*/
    var status = status/*状态, 0=正常 1=已删除*/
    var title = title/*子站名称*/
    var addr = addr/*子站地址*/
    var icon = icon/*icon 图标*/
    var screen = screen/*scree 图标*/
    var key = key/*子站秘钥*/
    var guide = guide/*1 显示 2 不显示*/
    var orient = orient/* 1 竖屏 2 横屏*/
    var leadPic = leadPic
    private var detail : AppDetail? = null

    /**
     * Landscape only when orient is exactly "2"; any other value counts as portrait.
     */
    fun isLandscape(): Boolean{
        return TextUtils.equals("2", orient)
    }

    /**
     * Guide shows only for exactly "1"; any other value hides it.
     */
    fun isShowGuide():Boolean {
        return TextUtils.equals("1", guide)
    }

    fun setDetail(detail: AppDetail) {
        this.detail = detail
    }

    /**
     * Null until setDetail is called.
     */
    fun getDetail(): AppDetail? {
        return detail
    }
}
