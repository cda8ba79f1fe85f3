/*
 * Holds a read-only api string and gid, set once through the constructor.
 */
package com.google.video

class ApiObject constructor(val api: String, val gid: String)
