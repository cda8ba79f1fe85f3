package com.google.video.ui

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.video.R

/**
 * Base of the in-game dialogs: a full-screen dialog on the bgID background. On closing it tells
 * whoever showed it, a WithdrawFragment parent or the GameWebActivity, its class's simple name.
 */
open class GameDialogFragment : DialogFragment() {

    open var bgID: Int = R.drawable.game_bg_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullDialogFragment)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(bgID)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val name = javaClass.simpleName
        when (val parent = parentFragment) {
            null -> (activity as? GameWebActivity)?.onFragmentDialogDismiss(name)
            is WithdrawFragment -> parent.onFragmentDialogDismiss(name)
        }
    }
}
