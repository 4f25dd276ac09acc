/*
 * Shows document rows from the adapter's own copy of the list given to setData. The tick state is
 * kept in DocSelectManager.mDocSelected, which both checkedStates and mDocSelected return. A row
 * tap flips the entry for the file id and redraws the row before it tells the checked listener.
 * The delete link only reports the item and its position; taking the row out of the list is done
 * by remove(position). Because the selection lives outside the adapter, ticks survive setData and
 * show again on rows with the same file id.
 */
package com.pelmebex.appfile.adapter

import android.text.format.DateFormat
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.appfile.R
import com.pelmebex.appfile.manager.DocSelectManager
import com.pelmebex.base.listener.OnItemRemoveListener
import com.pelmebex.datasql.bean.DocFileBean

/**
 * The library rows: a tap ticks or unticks the document (kept by file id in the shared
 * selection), the delete link asks the remove listener.
 */
class DocListAdapter : RecyclerView.Adapter<DocListAdapter.Holder>() {

    /** Told when a row's tick changes. */
    interface OnCheckedListener {
        fun onDocFileUpdated(bean: DocFileBean?)
    }

    val data: MutableList<DocFileBean> = ArrayList()

    private var removeListener: OnItemRemoveListener<DocFileBean>? = null
    private var checkedListener: OnCheckedListener? = null

    fun setRemoveListener(listener: OnItemRemoveListener<DocFileBean>?) {
        removeListener = listener
    }

    fun setCheckedListener(listener: OnCheckedListener?) {
        checkedListener = listener
    }

    fun setData(list: List<DocFileBean>?) {
        data.clear()
        // A null list leaves the adapter empty.
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun remove(position: Int) {
        // A position outside the list is ignored, so a stale index from an earlier removal does
        // nothing.
        if (position in data.indices) {
            data.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Only clears the tick. Rows are not redrawn here, so a visible row keeps its checkbox until
     * it is bound again.
     */
    fun removeSelected(fileid: Long) {
        checkedStates.delete(fileid.toInt())
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.app_item_doclist, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = data[position]
        holder.name.text = bean.uiname
        holder.time.text = DateFormat.format("yyyy-MM-dd HH:mm", bean.createtime)
        // An id with no entry reads false from SparseBooleanArray, so a document never touched
        // shows unticked.
        holder.check.isChecked = checkedStates[bean.fileid.toInt()]
        holder.itemView.setOnClickListener {
            val id = bean.fileid.toInt()
            if (checkedStates[id]) {
                // Unticking deletes the entry instead of storing false, so the shared array holds
                // only ticked ids.
                checkedStates.delete(id)
            } else {
                checkedStates.put(id, true)
            }
            // bindingAdapterPosition is used because the position captured at bind time may be
            // stale after earlier rows were removed.
            notifyItemChanged(holder.bindingAdapterPosition)
            checkedListener?.onDocFileUpdated(bean)
        }
        holder.remove.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                removeListener?.onItemRemove(data[index], index)
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById<CheckBox>(R.id.app_docitem_check)!!
        val name: TextView = view.findViewById<TextView>(R.id.app_docitem_name)!!
        val time: TextView = view.findViewById<TextView>(R.id.app_docitem_time)!!
        val remove: View = view.findViewById<View>(R.id.app_docitem_remove)!!
    }

    companion object {
        /** The shared selection, by file id. */
        @JvmStatic
        val checkedStates: SparseBooleanArray
            get() = DocSelectManager.mDocSelected

        @JvmStatic
        val mDocSelected: SparseBooleanArray
            get() = DocSelectManager.mDocSelected
    }
}
