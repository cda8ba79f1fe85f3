/*
 * Value record of a uid and a string status code, with data-class equality.
 */
package com.google.video.pojo

data class Ban (val uid :String,val status :String/*0=正常，1=封号，2=冻结，3=性能问题 */)
