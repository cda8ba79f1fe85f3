/*
 * Inflates activity_main with no parent and keeps its root together with its progress bar; the
 * private constructor leaves inflate as the only way to build one.
 */
package com.cocos.video.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import com.cocos.video.R

/**
 * View binding of activity_main.
 */
class ActivityMainBinding private constructor(val root: View, val progressBar: ContentLoadingProgressBar) {

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            val root = inflater.inflate(R.layout.activity_main, null, false)
            return ActivityMainBinding(root, root.findViewById(R.id.progress_bar))
        }
    }
}
