/*
 * Read-only strings for one uid; as a plain class, instances compare by reference.
 */
package com.google.video.pojo

class Bankinfo (val uid:String ,val bankinfo:String ,val bankusername:String ,val bankname:String ,val bankcity:String ,val zfbinfo:String ,val zfbname:String ,val usdtaddr:String ,val gopayaddr:String )
