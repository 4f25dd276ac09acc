/*
 * Passes each row call to the wrapped adapter and relays its change events, so the wrapper shows
 * the same rows at the same positions.
 */
package app.common.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Wraps a list's adapter for LRecyclerView: the rows are the inner adapter's. */
@Suppress("UNCHECKED_CAST")
open class RecyclerWrapperAdapter(val innerAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cast is unchecked but holds, because each holder the wrapper binds comes from this same
     * inner adapter's onCreateViewHolder.
     */
    private val inner = innerAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    init {
        // Changes in the inner adapter are announced again on the wrapper at the same positions,
        // since rows map one to one. Without this observer, the list would not see the inner
        // adapter's updates.
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
            // A move is reported as a full data change rather than as a move.
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        inner.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = inner.onBindViewHolder(holder, position)

    override fun getItemViewType(position: Int): Int = inner.getItemViewType(position)

    override fun getItemCount(): Int = inner.itemCount
}
