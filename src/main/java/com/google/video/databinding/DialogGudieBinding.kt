/*
 * Inflates dialog_gudie and pairs its root with five child views found by id, so callers reach the
 * title, icon, edit field and two buttons without doing their own lookups.
 */
package com.google.video.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.video.R

/**
 * View binding of dialog_gudie.
 */
class DialogGudieBinding private constructor(
    val root: View,
    val edTitle: EditText,
    val ivIcon: ImageView,
    val tvTitle: TextView,
    val tvCancel: TextView,
    val tvOk: TextView
) {

    companion object {
        /**
         * With attachToParent true the inflater adds root to parent here; either way the ids are
         * looked up under root.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogGudieBinding {
            val root = inflater.inflate(R.layout.dialog_gudie, parent, attachToParent)
            return DialogGudieBinding(
                root,
                root.findViewById(R.id.ed_title),
                root.findViewById(R.id.iv_icon),
                root.findViewById(R.id.tv_title),
                root.findViewById(R.id.tv_cancel),
                root.findViewById(R.id.tv_ok)
            )
        }
    }
}
