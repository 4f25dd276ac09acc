/*
 * getItemOffsets reserves dividerHeight pixels below every item, and onDraw fills exactly that
 * strip with paint. The strip spans the list's width between its left and right padding.
 */
package app.core.recycler.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A divider of the given height and the paint's colour below each item. */
class DividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    @JvmField
    val paint = Paint()
    private var dividerHeight = 1

    fun setDividerHeight(height: Int) {
        dividerHeight = height
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The gap and the drawn strip both use dividerHeight, so changing the height through the
        // setter keeps them matched.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Only attached children are drawn, each strip starting at the child's bottom. For
            // example, a child ending at 300 with height 1 gets a strip from 300 to 301.
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(), (parent.width - parent.paddingRight).toFloat(),
                (child.bottom + dividerHeight).toFloat(), paint)
        }
    }
}
