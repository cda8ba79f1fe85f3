/*
 * Flow collector that skips null WebArg values and passes every other one to
 * VideoWebActivity.showGuideDialog.
 */
package com.google.video.ui

import com.google.video.vm.WebArg
import kotlinx.coroutines.flow.FlowCollector

class GuideCollector(private val activity: VideoWebActivity) : FlowCollector<WebArg?> {

    override suspend fun emit(value: WebArg?) {
        value?.let {
            activity.showGuideDialog(it)
        }
    }
}
