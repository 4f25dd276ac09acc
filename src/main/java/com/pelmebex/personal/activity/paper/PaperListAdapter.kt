/*
 * Lists PaperFolder items in a RecyclerView, one row each with the name and a formatted info line,
 * and hands the tapped folder to the listener.
 */
package com.pelmebex.personal.activity.paper

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.bean.PaperFolder
import com.pelmebex.personal.R

/** The user's test papers: each its name, its subject and stage and its page count. */
class PaperListAdapter : RecyclerView.Adapter<PaperListAdapter.Holder>() {
    /**
     * A copy the adapter owns: setData replaces its contents, so later changes to the caller's
     * list are not shown.
     */
    private val data = ArrayList<PaperFolder>()
    private var listener: ((PaperFolder) -> Unit)? = null

    class Holder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout without these ids fail when the holder is created.
         */
        val name: TextView = view.findViewById<TextView>(R.id.personal_item_paper_name)!!
        val info: TextView = view.findViewById<TextView>(R.id.personal_item_paper_info)!!
    }

    fun setData(list: List<PaperFolder>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (PaperFolder) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.personal_item_paper, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val folder = data[position]
        holder.name.text = folder.name
        // A missing subject or stage shows as empty text, and a missing papers list shows as a
        // count of 0.
        holder.info.text = holder.itemView.context.getString(R.string.personal_paper_info,
            folder.subjectName ?: "", folder.stageName ?: "", folder.papers?.size ?: 0)
        // The listener is read at click time, so one set after binding still applies; with none
        // set, a tap does nothing.
        holder.itemView.setOnClickListener { listener?.invoke(folder) }
    }
}
