/*
 * Declares an empty singleton object that has no members.
 */
package com.google.video.utils

object UrlUtils
