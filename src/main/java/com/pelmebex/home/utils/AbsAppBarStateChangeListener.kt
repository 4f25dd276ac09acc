/*
 * Maps AppBarLayout offset callbacks to a state and a progress value, which it passes to the
 * subclass's onStateChanged.
 */
package com.pelmebex.home.utils

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AbsAppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    enum class State { EXPANDED, COLLAPSED, IDLE }

    override
    fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        when {
            offset == 0 -> {
                onStateChanged(appBarLayout, State.EXPANDED, 1f)
            }
            abs(offset) >= appBarLayout.totalScrollRange -> {
                onStateChanged(appBarLayout, State.COLLAPSED, 0f)
            }
            else -> {
                // This branch is reached only between the two ends, so the scroll range is nonzero
                // here; an offset of -50 with a range of 200 gives IDLE at 0.25.
                onStateChanged(appBarLayout, State.IDLE, abs(offset).toFloat() / appBarLayout.totalScrollRange)
            }
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State, progress: Float)
}
