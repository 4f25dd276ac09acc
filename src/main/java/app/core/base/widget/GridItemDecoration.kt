package app.core.base.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Gaps between the cells of a grid: horizontalSpacing between columns, verticalSpacing between rows. */
class GridItemDecoration(private val builder: GridItemDecorationBuilder) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // each cell gives up the same share of the gaps, so the columns stay of one width
        outRect.left = column * builder.horizontalSpacing / spanCount
        outRect.right = builder.horizontalSpacing - (column + 1) * builder.horizontalSpacing / spanCount
        outRect.top = if (position >= spanCount) builder.verticalSpacing else 0
    }

    class GridItemDecorationBuilder(val context: Context) {
        var horizontalSpacing = 0
        var verticalSpacing = 0
    }
}
