package com.pelmebex.base.view.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of space dp under each item of a vertical list, painted with mPaint. */
class LinearItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    @JvmField
    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var space = 0

    /** The gap in dp. */
    fun setSpace(dp: Int) {
        space = (dp * context.resources.displayMetrics.density).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, space)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(
                parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                (parent.width - parent.paddingRight).toFloat(), (child.bottom + space).toFloat(), mPaint
            )
        }
    }
}
