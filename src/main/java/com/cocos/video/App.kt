/*
 * Application subclass whose start-up only calls the base onCreate.
 */
package com.cocos.video

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
    }

}
