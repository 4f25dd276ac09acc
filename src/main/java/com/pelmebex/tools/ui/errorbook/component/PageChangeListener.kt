package com.pelmebex.tools.ui.errorbook.component

import androidx.viewpager2.widget.ViewPager2
import com.pelmebex.tools.ui.errorbook.input.ErrorBookInputAct

/** The input screen's page turned: its bottom buttons follow the page (add, or update a saved one). */
class PageChangeListener(private val act: ErrorBookInputAct) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        act.refreshBottomButtons(position)
    }
}
