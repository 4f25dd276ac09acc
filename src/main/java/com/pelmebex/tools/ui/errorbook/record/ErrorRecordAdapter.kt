/*
 * Keeps its own list of the records given to setData and binds each to a row of title,
 * date-and-pages text and a delete button. A row tap builds an ARouter request carrying the
 * paper's title, PDF and image urls, the answer's PDF and images, and the print sn, then navigates
 * from the row's context; the delete button hands its record to the callback from setDeleteClick.
 */
package com.pelmebex.tools.ui.errorbook.record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.tools.R
import com.pelmebex.tools.model.ErrorBookRecord

/**
 * The error papers the user made: title, date and pages; a row opens the paper's preview
 * (/tools/ErrorRecordPreviewAct), and with the delete button shown a row can be deleted.
 */
class ErrorRecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: MutableList<ErrorBookRecord> = mutableListOf()
        private set

    private var showDelBtn = false
    private var deleteClick: ((ErrorBookRecord) -> Unit)? = null

    fun setData(records: List<ErrorBookRecord>?) {
        // toMutableList makes a new list, so later changes to the caller's list don't reach the
        // rows; null leaves an empty list.
        data = records?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    fun setShowDelBtn(show: Boolean) {
        // Only the flag changes: rows already on screen keep their delete button's visibility
        // until they are bound again, so the caller refreshes the list itself.
        showDelBtn = show
    }

    fun setDeleteClick(click: (ErrorBookRecord) -> Unit) {
        deleteClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tool_item_error_record, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val record = data[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tool_record_title)!!.text = record.title
        view.findViewById<TextView>(R.id.tool_record_info)!!.text =
            view.context.getString(R.string.tool_record_info, record.date, record.pages)
        val delete = view.findViewById<TextView>(R.id.tool_record_delete)!!
        delete.visibility = if (showDelBtn) View.VISIBLE else View.GONE
        // With no delete callback set, the button does nothing.
        delete.setOnClickListener { deleteClick?.invoke(record) }
        view.setOnClickListener {
            ARouter.getInstance().build("/tools/ErrorRecordPreviewAct")
                .withString("key_resource_name", record.title)
                .withString("key_resource_pdfurl", record.paperPdf)
                .withStringArrayList("key_resource_images", ArrayList(record.paperImages))
                .withString("key_resource_answer_pdfurl", record.answerPdf)
                .withStringArrayList("key_resource_answer_images", ArrayList(record.answerImages))
                .withString("key_print_sn", record.sn)
                .navigation(it.context)
        }
    }

    override fun getItemCount(): Int = data.size
}
