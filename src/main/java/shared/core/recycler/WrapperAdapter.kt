/*
 * Wraps another RecyclerView adapter and forwards view-holder creation, binding, item count and
 * view types to it. The init block registers an observer on the inner adapter, so the wrapper
 * re-announces each change the inner adapter announces. A list attached to the wrapper therefore
 * stays in step without knowing about the inner adapter. Positions pass through unchanged, so the
 * wrapper and the inner adapter share one numbering.
 */
package shared.core.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Hands a list the items of an inner adapter, following its changes. */
@Suppress("UNCHECKED_CAST")
class WrapperAdapter(val innerAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cast drops the out-projection so holders can be passed back to the inner adapter. The
     * holders it gets are the ones its own onCreateViewHolder made, because creation is delegated
     * to it below.
     */
    private val inner = innerAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    init {
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyItemMoved(fromPosition, toPosition)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inner.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = inner.onBindViewHolder(holder, position)

    override fun getItemCount() = inner.itemCount

    override fun getItemViewType(position: Int) = inner.getItemViewType(position)
}
