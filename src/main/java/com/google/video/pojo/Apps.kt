/*
 * Holds the Conf and App lists plus one Ban; every property stays reassignable.
 */
package com.google.video.pojo

class Apps (conf: MutableList<Conf>,apps: MutableList<App>, ban: Ban){
    var conf = conf
    var ban = ban;
    var apps = apps/*{app对象}*/
}
