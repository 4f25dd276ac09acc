/*
 * Builds the bar in code: a weighted row of icons fills the space left of a fixed-size button.
 * setData fills the row with one centred icon per item. Clicks reach whichever listener is set at
 * click time, so listeners may be set before or after the data.
 */
package com.pelmebex.photo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/** A bar of icon actions and, at its end, the main button (print). */
class BottomOperateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** One action: its icon. */
    class OperateItem(@DrawableRes val icon: Int)

    private val items = LinearLayout(context)
    private val button = TextView(context)
    private var childListener: ((View, Int, OperateItem) -> Unit)? = null
    private var buttonListener: (() -> Unit)? = null
    private var printSetting = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val density = resources.displayMetrics.density
        // Zero width with weight 1: the icon row takes all the width the button leaves.
        addView(items, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        button.gravity = Gravity.CENTER
        button.setTextColor(0xFF333333.toInt())
        button.setBackgroundColor(0xFFFFC107.toInt())
        button.setOnClickListener { buttonListener?.invoke() }
        // The button is 120 by 40 dp, turned into pixels by the screen density, e.g. 240 by 80 px
        // at density 2.
        addView(button, LayoutParams((120 * density).toInt(), (40 * density).toInt()))
    }

    /** Whether the print settings are offered before printing (the user's feature setting). */
    fun setBtnPrintSetting(show: Boolean?) {
        // A null setting counts as off.
        printSetting = show == true
    }

    fun setBtnText(text: String?) {
        button.text = text
    }

    fun setData(data: Array<OperateItem>) {
        // Old icons are dropped first, so repeated calls replace the items rather than add to
        // them.
        items.removeAllViews()
        data.forEachIndexed { index, item ->
            val icon = ImageView(context)
            icon.setImageResource(item.icon)
            icon.scaleType = ImageView.ScaleType.CENTER
            icon.setOnClickListener { childListener?.invoke(it, index, item) }
            items.addView(icon, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    fun setOnChildItemClickListener(listener: (View, Int, OperateItem) -> Unit) {
        childListener = listener
    }

    fun setOnButtonClickListener(listener: () -> Unit) {
        buttonListener = listener
    }
}
