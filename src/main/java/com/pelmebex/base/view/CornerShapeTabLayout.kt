/*
 * A TabLayout that builds one tab per FilterSecondaryBean, shows each item's type, and hides
 * itself when the list is null or empty. Assigning data rebuilds the tabs. After that, selection
 * changes swap each tab's text background between selectedBg and unSelectedBg, keep a Boolean
 * selected flag in the tab's tag, and report the chosen tab with its matching data item.
 */
package com.pelmebex.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.pelmebex.base.R
import com.pelmebex.base.bean.FilterSecondaryBean

class CornerShapeTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    /**
     * Setting this, even to the same list, clears and rebuilds every tab through init().
     */
    var data: List<FilterSecondaryBean>? = null
        set(value) {
            field = value
            init()
        }

    var onTabSelectedListener: ((Tab, FilterSecondaryBean?) -> Unit)? = null

    /**
     * These are drawable resource IDs. Changing them only affects tabs whose selection changes
     * afterwards, not backgrounds already applied.
     */
    var unSelectedBg: Int = R.drawable.base_shape_white_radius_max

    var selectedBg: Int = R.drawable.base_shape_btn_yellow_ffc1_24

    private val tabSelectedListener: OnTabSelectedListener = object :
        OnTabSelectedListener {
        override fun onTabSelected(tab: Tab) {
            tab.setTag(true)
            val textView = tab.customView?.findViewById<AppCompatTextView>(R.id.base_tbl_tv_text)
            textView?.setBackgroundResource(selectedBg)
            // tab.position indexes data because init() adds the tabs in list order.
            onTabSelectedListener?.invoke(tab, data?.get(tab.position))
        }

        override fun onTabUnselected(tab: Tab) {
            tab.setTag(false)
            val textView = tab.customView?.findViewById<AppCompatTextView>(R.id.base_tbl_tv_text)
            textView?.setBackgroundResource(unSelectedBg)
        }

        override fun onTabReselected(tab: Tab) {

        }
    }

    private fun init() {
        removeAllTabs()
        if (data.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        var tab: Tab
        var textView: AppCompatTextView?
        data!!.forEachIndexed { index, _ ->
            tab = newTab().apply {
                setCustomView(R.layout.base_item_corner_shape_tablayout)
                setTag(false)
                textView =
                    customView?.findViewById(R.id.base_tbl_tv_text)
                // TabLayout selects the tab added to an empty layout, so the first tab starts with
                // the selected background.
                if (index == 0) {
                    textView?.setBackgroundResource(selectedBg)
                } else {
                    textView?.setBackgroundResource(unSelectedBg)
                }
                textView?.text = data?.get(index)?.type
            }
            addTab(tab)
        }
        addOnTabSelectedListener(tabSelectedListener)
    }
}
