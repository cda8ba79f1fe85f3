/*
 * Empty base fragment class; it adds nothing to Fragment.
 */
package com.google.video.base

import androidx.fragment.app.Fragment

open class BaseFragment: Fragment() {

}
