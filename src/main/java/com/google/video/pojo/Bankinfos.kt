/*
 * Wrapper exposing a single read-only Bankinfo through its bankinfo property.
 */
package com.google.video.pojo

class Bankinfos (val bankinfo:Bankinfo)
