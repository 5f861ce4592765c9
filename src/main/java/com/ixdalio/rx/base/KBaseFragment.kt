/*
 * Same visibility tracking as BaseFragment, for Kotlin subclasses. The first-visible action is
 * empty, so only onFragmentVisibleChange reaches them. Hints that arrive before the view exists
 * are picked up in onViewCreated.
 */
package com.ixdalio.rx.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/** The Kotlin screens' pager page: told whenever it is shown or hidden. */
open class KBaseFragment : Fragment() {
    private val visibility = PageVisibility({}, { onFragmentVisibleChange(it) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        visibility.update(userVisibleHint)
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (view != null) {
            visibility.update(isVisibleToUser)
        }
    }

    open fun onFragmentVisibleChange(isVisible: Boolean) {
    }
}
