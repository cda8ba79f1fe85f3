/*
 * Base dialog for binding a withdrawal account, where parentViewModel resolves against the parent
 * fragment and viewModel belongs to this dialog. Subclasses supply layoutId for onCreateView, and
 * onViewCreated copies the parent's withdraw type into viewModel.type, so overrides must call
 * super first.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.google.video.vm.BindInViewModel
import com.google.video.vm.WithdrawViewModel

abstract class BindFragment : GameDialogFragment() {

    // Shared with the parent fragment, which owns the withdraw state
    val parentViewModel by viewModels<WithdrawViewModel>({
        requireParentFragment()
    })

    val viewModel by viewModels<BindInViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If withdrawType has no value yet, type is set to null.
        viewModel.type= parentViewModel.withdrawType.value?.type
    }

    abstract val layoutId: Int

    companion object {
        fun newInstance(name: String): BindFragment {
            // Unknown names fall back to the Zfb dialog, so "PAYPAL" yields BindZfbFragment.
            return when (name) {
                "ZFB" -> BindZfbFragment()
                "CARD" -> BindCardFragment()
                "USDT" -> BindUSDTFragment()
                "GOPAY" -> BindGoPayFragment()
                else -> BindZfbFragment()
            }
        }
    }
}
