package com.pelmebex.tools.ui.errorbook.summary

import com.pelmebex.base.view.SegmentTabBar

/** The summary's tabs: practice sheets (the templates from the first) or pages to stick in (from the third). */
class SummaryTabSelectListener(private val act: ErrorSummaryAct) : SegmentTabBar.OnTabSelectListener {
    override fun onTabSelect(position: Int) {
        act.mDataBind.stencilList.scrollToPosition(if (position == 0) 0 else 2)
    }
}
