/*
 * Immutable value holding a url and lead_pic, with equality comparing both strings.
 */
package com.google.video.pojo

data class AppDetail ( val url : String, val lead_pic : String)
