package com.pelmebex.base.view.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A divider of dividerHeight pixels below each row of a vertical list, drawn in paint. */
class LinearItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var dividerHeight = 1

    fun setDividerHeight(height: Int) {
        dividerHeight = height
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + dividerHeight, paint)
        }
    }

    /** The paint, under the name the IPP search list uses. */
    val mPaint: Paint
        get() = paint

    /** The gap below each row, in dp. */
    fun setSpace(dp: Int) {
        dividerHeight = (dp * android.content.res.Resources.getSystem().displayMetrics.density).toInt()
    }

    /** The gap below each row, in pixels (the floors' lists). */
    fun setItemSpace(space: Int) {
        dividerHeight = space
    }
}
