/*
 * Shows border templates as square 72 dp picture cells loaded with Glide, with the selected one
 * framed by an orange fill behind 6 px of padding. setData swaps in a whole list and redraws every
 * cell, while updateItem redraws a single cell. A caller moves the choice by flipping the items'
 * select flags and then refreshing the old and new positions. A click hands the item and its
 * current position to the listener set through setOnTemplateClickListener.
 */
package modules.app.photo.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelmebex.photo.bean.Template
import javax.inject.Inject

/** The border templates of the chosen group, as pictures; the chosen one is framed. */
class TemplateAdapter @Inject constructor() : RecyclerView.Adapter<TemplateAdapter.Holder>() {
    private var data: List<Template> = emptyList()
    private var listener: ((Template, Int) -> Unit)? = null

    fun setOnTemplateClickListener(listener: (Template, Int) -> Unit) {
        this.listener = listener
    }

    fun setData(list: List<Template>?) {
        data = list ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * Positions outside the list, such as -1, are dropped instead of being passed to
     * notifyItemChanged.
     */
    fun updateItem(position: Int) {
        if (position in data.indices) notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        val density = parent.resources.displayMetrics.density
        // Converts 72 dp to pixels, so at density 3.0 the cell is 216 px on each side, truncated
        // by toInt.
        val size = (72 * density).toInt()
        image.layoutParams = RecyclerView.LayoutParams(size, size)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        // Both branches set the colour and the padding because holders are recycled, and a reused
        // cell would otherwise keep the frame of the item it showed before.
        holder.image.setBackgroundColor(if (item.select) 0xFFFF9400.toInt() else 0x00000000)
        val pad = if (item.select) 6 else 0
        holder.image.setPadding(pad, pad, pad, pad)
        Glide.with(holder.image).load(item.url).into(holder.image)
        // The position is read when the click happens rather than captured at bind time, so it
        // follows later inserts or removals; the item itself is the one bound here.
        holder.image.setOnClickListener { listener?.invoke(item, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = data.size

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
