/*
 * Base activity with a helper that either hides the toolbar for full-screen pages or installs it
 * as the action bar with a title.
 */
package com.google.video.base

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

open class BaseActivity:AppCompatActivity() {

    fun configAppBar(toolbar: Toolbar,title:String, full :Boolean){
        if (full) {
            toolbar.visibility = View.GONE
        } else {
            toolbar.visibility = View.VISIBLE
            this.setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(true)
            // The up arrow is shown, but the home icon is hidden.
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(false)
            supportActionBar?.title = title
        }
    }


}
