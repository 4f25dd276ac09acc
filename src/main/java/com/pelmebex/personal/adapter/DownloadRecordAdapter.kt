/*
 * Backs a RecyclerView with the records in data: setData replaces them, setDataAll appends and
 * remove deletes one, each sending its own change notice. Binding fills a row and wires three
 * click targets that pass the row's position and record to whichever listener is set.
 */
package com.pelmebex.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.personal.R
import com.pelmebex.personal.bean.DownloadResourceResponse

/** The user's downloads: each one's name and time; a tap opens it, "more" shares it, "delete" removes the record. */
class DownloadRecordAdapter : RecyclerView.Adapter<DownloadRecordAdapter.Holder>() {
    /**
     * Public and mutable; editing it directly skips the notify calls that the methods below make.
     */
    val data: MutableList<DownloadResourceResponse> = mutableListOf()
    private var onClick: ((Int, Any) -> Unit)? = null
    private var onMore: ((Int, Any) -> Unit)? = null
    private var onDelete: ((Int, Any) -> Unit)? = null

    fun setData(list: List<DownloadResourceResponse>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Insertion starts at the old size: with 10 rows and 5 new ones, positions 10 to 14 are
     * announced.
     */
    fun setDataAll(list: List<DownloadResourceResponse>) {
        val start = data.size
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * position must be inside data, or removeAt throws; with 5 rows and position 2, the 2 rows
     * that move up are rebound.
     */
    fun remove(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, data.size - position)
    }

    fun setOnItemClickListener(listener: (Int, Any) -> Unit) {
        onClick = listener
    }

    fun setOnItemMoreListener(listener: (Int, Any) -> Unit) {
        onMore = listener
    }

    fun setOnItemDeleteListener(listener: (Int, Any) -> Unit) {
        onDelete = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.personal_item_download_record, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val record = data[position]
        holder.name.text = record.name
        holder.time.text = record.createdAt
        // bindingAdapterPosition is read when the row is clicked, not when it is bound, so it
        // stays right after removals; it is -1 if the row has no position at that moment.
        holder.itemView.setOnClickListener { onClick?.invoke(holder.bindingAdapterPosition, record) }
        holder.more.setOnClickListener { onMore?.invoke(holder.bindingAdapterPosition, record) }
        holder.delete.setOnClickListener { onDelete?.invoke(holder.bindingAdapterPosition, record) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        val time: TextView = view.findViewById<TextView>(R.id.tv_time)!!
        val more: View = view.findViewById<View>(R.id.btn_more)!!
        val delete: View = view.findViewById<View>(R.id.btn_delete)!!
    }
}
