/*
 * Holds its own copy of the mistakes and binds each row from it. Drag sorting calls move, which
 * reorders the list and renumbers the affected rows. The remove button only reports the row's
 * current position to the listener; the row leaves the list only if remove is then called.
 */
package com.pelmebex.tools.adapter.errorbook.sort

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.util.AppUtils
import com.pelmebex.tools.R
import com.pelmebex.tools.model.ErrorSummaryBean
import java.util.Collections
import javax.inject.Inject

/**
 * The mistakes of a summary in their order: number, subject and reason, the question's picture and
 * a remove button (setOnRemoveListener); a row dragged elsewhere moves there (move).
 */
class ErrorSortAdapter @Inject constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AppUtils.DragSortAdapter {
    private val data: MutableList<ErrorSummaryBean> = mutableListOf()
    private var removeListener: ((Int) -> Unit)? = null

    fun setData(list: List<ErrorSummaryBean>?) {
        data.clear()
        // The given list is copied in, so later changes to it don't reach the adapter; null leaves
        // it empty.
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun getData(): List<ErrorSummaryBean> = data

    fun setOnRemoveListener(listener: (Int) -> Unit) {
        removeListener = listener
    }

    fun remove(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
        // Rows after the removed one are rebound so their shown numbers drop by one: removing
        // index 2 of 5 rebinds indices 2 and 3.
        notifyItemRangeChanged(position, data.size - position)
    }

    /** Moves the row at from to to, the rows between shifting by one. */
    override fun move(from: Int, to: Int) {
        // The item removed at from is inserted at to in the shortened list, so it ends at index
        // to: moving 0 to 3 shifts items 1 to 3 up by one.
        data.add(to, data.removeAt(from))
        notifyItemMoved(from, to)
        // Rebinds every row from the lower index to the higher so their numbers match the new
        // order.
        notifyItemRangeChanged(minOf(from, to), Math.abs(to - from) + 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tool_item_error_sort, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tool_item_sort_info)!!.text =
            listOfNotNull("${position + 1}.", bean.subject, bean.reason).joinToString(" ")
        GlideImageLoader.get().load(view.context, bean.questionPath, view.findViewById<ImageView>(R.id.tool_item_sort_question)!!)
        view.findViewById<TextView>(R.id.tool_item_sort_remove)!!.setOnClickListener {
            // The position is read at click time, since rows may have moved since binding.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) removeListener?.invoke(at)
        }
    }

    override fun getItemCount(): Int = data.size
}
