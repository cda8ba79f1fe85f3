/*
 * Wraps a list of withdraw records in one object whose list can be replaced.
 */
package com.google.video.pojo

class WithdrawRecords(var items: List<WithdrawRecord>)
