/*
 * Exception type that carries only a message, for application-level errors.
 */
package com.google.video.base

class AppException(message: String) : Exception(message)
