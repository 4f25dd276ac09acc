/*
 * A focusable, full-width PopupWindow whose content is a vertical column of 44 dp rows, one per
 * FilterSecondaryBean, rebuilt on each setFilterTypeList call. Selected beans show in orange.
 * Tapping a row sets isSelected on that bean alone and clears it on every other bean of the same
 * list. It then dismisses and reports the bean, so the listener sees the updated flags.
 */
package com.pelmebex.base.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.pelmebex.base.bean.FilterSecondaryBean
import javax.inject.Inject

/** The choices of one filter of a list, dropped below its tab; a pick marks it chosen and closes. */
class FilterSecondaryDialog @Inject constructor(private val context: Context) : PopupWindow(context) {
    private val column = LinearLayout(context)
    private var selectListener: ((FilterSecondaryBean) -> Unit)? = null

    init {
        column.orientation = LinearLayout.VERTICAL
        column.setBackgroundColor(0xFFFFFFFF.toInt())
        contentView = column
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
    }

    fun setFilterTypeList(list: List<FilterSecondaryBean>) {
        // Clears the previous rows so repeated calls do not stack lists.
        column.removeAllViews()
        val density = context.resources.displayMetrics.density
        list.forEach { bean ->
            val row = TextView(context)
            row.text = bean.type
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding((16 * density).toInt(), 0, 0, 0)
            row.setTextColor(if (bean.isSelected) 0xFFFF9400.toInt() else 0xFF333333.toInt())
            row.setOnClickListener {
                // Compares by identity, so of two equal-looking beans only the tapped one ends up
                // selected.
                list.forEach { it.isSelected = it === bean }
                dismiss()
                selectListener?.invoke(bean)
            }
            column.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (44 * density).toInt()))
        }
    }

    fun setOnFilterBeanSelectListener(listener: (FilterSecondaryBean) -> Unit) {
        selectListener = listener
    }

    /** Drops the list below the anchor over a clear background. */
    fun showWithBottomTransparent(anchor: View) {
        // ColorDrawable(0) is fully transparent, so only the white column shows.
        setBackgroundDrawable(ColorDrawable(0))
        showAsDropDown(anchor)
    }
}
