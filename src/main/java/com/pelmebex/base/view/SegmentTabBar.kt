/*
 * A row of tabs built as equal-weight TextViews, rebuilt in setTabData, with the tab at currentTab
 * coloured by mark. A tap updates currentTab, recolours all tabs, then notifies the listener.
 */
package com.pelmebex.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A row of tabs, each a title with an optional icon after it (0: none); the chosen one is marked and told. */
class SegmentTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun interface OnTabSelectListener {
        fun onTabSelect(position: Int)
    }

    private var listener: OnTabSelectListener? = null
    var currentTab = 0
        private set

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    /**
     * currentTab keeps its value across calls, so if the new titles are fewer than it, no tab is
     * coloured as chosen.
     */
    fun setTabData(titles: Array<String>, icons: Array<Int>) {
        removeAllViews()
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(24, 16, 24, 16)
                // getOrNull turns a missing icon entry into 0, meaning no drawable, so icons may
                // be shorter than titles.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, icons.getOrNull(index) ?: 0, 0)
                setOnClickListener { select(index) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        mark()
    }

    /**
     * The listener hears of every tap, including a tap on the tab already chosen.
     */
    private fun select(index: Int) {
        currentTab = index
        mark()
        listener?.onTabSelect(index)
    }

    private fun mark() {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == currentTab) Color.rgb(255, 153, 0) else Color.DKGRAY)
        }
    }
}
