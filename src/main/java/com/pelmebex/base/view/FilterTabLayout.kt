/*
 * A TabLayout used as a row of filter headers, one per FilterSecondaryBean, where each tab's
 * Boolean tag says whether its filter is open. Selecting a tab opens it, tapping it again toggles
 * it, and moving away closes the old tab. Each open or toggle reports the tab, its new state and
 * the matching data item, and changeState keeps the text colour and arrow in step with the tag.
 * Callers close a tab from outside with updateTab.
 */
package com.pelmebex.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.pelmebex.base.R
import com.pelmebex.base.bean.FilterSecondaryBean

class FilterTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    /**
     * Assigning replaces the tabs with one per item, in list order, so tab position indexes data.
     */
    var data: List<FilterSecondaryBean>? = null
        set(value) {
            field = value
            init()
        }

    var onTabSelectedListener: ((Tab, Boolean, FilterSecondaryBean?) -> Unit)? = null

    private var isInit = false

    private val tabSelectedListener: OnTabSelectedListener = object :
        OnTabSelectedListener {
        override fun onTabSelected(tab: Tab) {
            // Skips tabs without a data entry. With 3 items, position 3 returns here; with data
            // null, every position does.
            if (tab.position >= data?.size ?: 0) return
            // With isInit false, the tag becomes true, marking the filter open.
            tab.setTag(!isInit)
            changeState(tab, !isInit)
            onTabSelectedListener?.invoke(
                tab,
                tab.tag as Boolean,
                data?.get(tab.position)
            )
            if (isInit) {
                isInit = false
            }
        }

        override fun onTabUnselected(tab: Tab) {
            tab.setTag(false)
            changeState(tab, false)
        }

        override fun onTabReselected(tab: Tab) {
            // Flips the stored state, so an open tab (true) is closed and reported as false, and a
            // closed one is reopened.
            val tag = tab.tag as Boolean
            tab.setTag(!tag)
            val newState = !tag
            changeState(tab, newState)
            onTabSelectedListener?.invoke(
                tab,
                tab.tag as Boolean,
                data?.get(tab.position)
            )
        }
    }

    private fun changeState(tab: Tab?, newState: Boolean) {
        val textView = tab?.customView?.findViewById<AppCompatTextView>(R.id.base_tbl_tv_text)
        // true draws the open look (yellow text, up arrow); false draws the closed look (gray
        // text, down arrow).
        if (newState) {
            textView?.setTextColor(ContextCompat.getColor(context, R.color.base_yellow_ff9))
            textView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.base_icon_arrow_up_red,
                0
            )
        } else {
            textView?.setTextColor(ContextCompat.getColor(context, R.color.base_gray_6a))
            textView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.base_icon_arrow_down_dark,
                0
            )
        }
    }

    private fun init() {
        // Detaching the listener first keeps removeAllTabs, and the first addTab that selects tab
        // 0, from firing callbacks or opening a filter. It also keeps the listener from being
        // registered twice.
        removeOnTabSelectedListener(tabSelectedListener)
        removeAllTabs()
        var tab: Tab
        data?.forEach {
            tab = newTab().apply {
                setCustomView(R.layout.base_item_filter_tablayout)
                setTag(false)
                customView?.findViewById<AppCompatTextView>(R.id.base_tbl_tv_text)?.text = it.type
            }
            addTab(tab)
        }
        addOnTabSelectedListener(tabSelectedListener)
    }

    fun updateTab(text: String? = null) {
        updateTab(text, this.selectedTabPosition)
    }

    /**
     * Resets the tab to closed without notifying onTabSelectedListener; null or empty text keeps
     * the current label. A position with no tab, such as -1 when nothing is selected, makes
     * getTabAt return null, so every step does nothing.
     */
    fun updateTab(text: String? = null, position: Int) {
        val tab = this.getTabAt(position)
        tab?.setTag(false)
        val textView =
            tab?.customView?.findViewById<AppCompatTextView>(R.id.base_tbl_tv_text)
        if (!text.isNullOrEmpty()) {
            textView?.text = text
        }
        textView?.setTextColor(ContextCompat.getColor(context, R.color.base_gray_6a))
        textView?.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.base_icon_arrow_down_dark,
            0
        )
    }
}
