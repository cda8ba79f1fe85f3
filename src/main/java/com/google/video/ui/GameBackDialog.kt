/*
 * A plain dialog with two buttons: cancel only closes it, while back closes it and finishes the
 * hosting activity.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.video.R

/**
 * Asks whether to leave the web page screen: leaving finishes the activity, staying closes the
 * dialog.
 */
class GameBackDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_dialog_back, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // The dismiss runs first, then requireActivity, which throws if the fragment is no longer
        // attached to an activity.
        view.findViewById<View>(R.id.tv_back).setOnClickListener {
            dismiss()
            requireActivity().finish()
        }
    }

    companion object {
        fun newInstance() = GameBackDialog()
    }
}
