/*
 * Dialog offering two actions. The service button posts to Api.kefu, builds a URL from the
 * serviceUrl in the response followed by the current user's uid, opens it through StartUtils and
 * dismisses; the account button opens ChangeAccountFragment and dismisses.
 */
package com.google.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.net.Post
import com.drake.net.utils.scopeDialog
import com.google.video.R
import com.google.video.SdkGame
import com.google.video.base.BaseResult
import com.google.video.base.throttleClick
import com.google.video.config.GsonBaseConverter
import com.google.video.http.Api
import com.google.video.utils.StartUtils

class ServiceFragment : GameDialogFragment() {

    /**
     * Lazy caches its first result, so reading these before the view exists would keep null; they
     * are first read in onViewCreated.
     */
    val btnService by lazy { view?.findViewById<View>(R.id.btn_service) }
    val btnAccount by lazy { view?.findViewById<View>(R.id.btn_account) }

    companion object {
        fun newInstance() = ServiceFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_service, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnService?.throttleClick {
            scopeDialog {
                val result = Post<BaseResult<Map<String, String>?>>(Api.kefu) {
                    converter = GsonBaseConverter.instance
                }.await()

                // A missing serviceUrl or user renders as "null" in the template, e.g. "null42"
                // for uid 42.
                StartUtils.startActivity(
                    requireActivity(), "${result.data?.get("serviceUrl")}${SdkGame.userObj?.uid}"
                )
                dismissAllowingStateLoss()
            }
        }
        btnAccount?.throttleClick {
            ChangeAccountFragment.newInstance().show(parentFragmentManager, "change_account")
            dismissAllowingStateLoss()
        }
    }


}
