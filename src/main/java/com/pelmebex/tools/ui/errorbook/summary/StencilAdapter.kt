/*
 * Binds each StencilItem's name and icon into an inflated row; replacing data redraws every row,
 * and taps go to the listener with the tapped view and its current adapter position.
 */
package com.pelmebex.tools.ui.errorbook.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.model.StencilItem
import com.pelmebex.tools.R

/** The summary's templates: each its icon (the checked one when chosen) and name; a tap tells its position. */
class StencilAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: List<StencilItem> = listOf()
        set(value) {
            field = value
            // Every assignment rebinds all rows, the same list included.
            notifyDataSetChanged()
        }

    private var itemClick: ((View, Int) -> Unit)? = null

    fun setOnItemClickListener(click: (View, Int) -> Unit) {
        itemClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tool_item_stencil, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // isFree decides between checkedIcon and icon; the adapter keeps no chosen position of its
        // own.
        holder.itemView.findViewById<ImageView>(R.id.tool_item_stencil_icon)!!
            .setImageResource(if (item.isFree) item.checkedIcon else item.icon)
        holder.itemView.findViewById<TextView>(R.id.tool_item_stencil_name)!!.text = item.name
        // The position is read when tapped, so it stays right after rows shift; with no listener
        // set the tap is ignored.
        holder.itemView.setOnClickListener { itemClick?.invoke(it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = data.size
}
