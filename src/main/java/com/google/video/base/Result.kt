/*
 * Result model that holds a single mutable string content.
 */
package com.google.video.base

class Result(var content:String): BaseResult<Result>(){

}
