/*
 * Declares no members of its own; all behaviour comes from BaseViewModel.
 */
package com.google.video.vm

import com.google.video.base.BaseViewModel

class USDTViewModel: BaseViewModel() {
}
