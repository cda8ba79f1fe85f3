package com.google.video.pojo

/**
 * 指定跳转到某个子站的详情
 */
data class Specify(val app: App)
