package com.pelmebex.photo.helper

import com.pelmebex.base.view.SegmentTabBar
import com.pelmebex.photo.mistake_frame.MistakeFrameAct

/** The mistake-frame screen's tabs (erased page, original photo): the page is shown in the tab's edition. */
class MistakeTabListener(private val act: MistakeFrameAct) : SegmentTabBar.OnTabSelectListener {
    override fun onTabSelect(position: Int) {
        act.switchPage()
    }
}
