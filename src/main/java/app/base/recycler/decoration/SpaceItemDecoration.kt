/*
 * Pads each cell by half of each gap and fills the list's canvas with one colour before the cells
 * draw, so the colour shows between them.
 */
package app.base.recycler.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces between the cells of a list, painted in a colour. */
class SpaceItemDecoration(private val verticalSpace: Int, private val horizontalSpace: Int, private val color: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring cells each add half a gap. With a verticalSpace of 15, integer division
        // gives 7 + 7 = 14 between rows, and only 7 at the list's edges.
        outRect.set(horizontalSpace / 2, verticalSpace / 2, horizontalSpace / 2, verticalSpace / 2)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.drawColor(color)
    }
}
