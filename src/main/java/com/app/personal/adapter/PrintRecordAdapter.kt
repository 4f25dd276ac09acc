/*
 * Shows print records from dataList, which setData replaces and setDataAll extends with records
 * not yet present. Each bind lowercases the record's state and sorts it into done, waiting for
 * review or running, and those flags decide which action buttons show; waiting also counts as
 * running. Button taps go to the matching listener with the row's position at tap time, and a row
 * tap either hands the record to the picker or opens its detail screen, depending on fromFeedback.
 */
package com.app.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.datasql.bean.PrintRecordBean
import com.pelmebex.personal.R
import javax.inject.Inject

/**
 * The rows of the print records: each record's name, state, pages, copies, who printed it and
 * when, with the actions its state allows: cancel while it prints or waits, print again once done,
 * delete, and, for the printer's admin, pass or reject one waiting for review. A tap opens the
 * record's detail, or, when the list was opened to pick a record (from feedback), picks it.
 */
class PrintRecordAdapter @Inject constructor() : RecyclerView.Adapter<PrintRecordAdapter.Holder>() {

    val dataList: MutableList<PrintRecordBean> = mutableListOf()

    /**
     * The same list as dataList, not a copy; its nullable type never yields null here.
     */
    val data: MutableList<PrintRecordBean>? get() = dataList

    private var meAdmin = false
    private var fromFeedback = false
    private var onDelRecord: ((PrintRecordBean, Int, Boolean) -> Unit)? = null
    private var onApproval: ((PrintRecordBean, Int, Boolean) -> Unit)? = null
    private var onPrint: ((PrintRecordBean, Int) -> Unit)? = null
    private var onPicker: ((PrintRecordBean, Int) -> Unit)? = null

    fun setData(list: List<PrintRecordBean>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    /** Adds the records of the list that are not shown yet (the next page). */
    fun setDataAll(list: List<PrintRecordBean>?) {
        // Records already present are skipped by equality; a null list adds nothing but the list
        // still refreshes.
        list?.filter { it !in dataList }?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    fun setMeAdmin(admin: Boolean) {
        meAdmin = admin
        // Rebinds all rows because admin status decides the approval buttons' visibility.
        notifyDataSetChanged()
    }

    fun setFromFeedback(fromFeedback: Boolean) {
        // No refresh is needed: the row click reads this flag when tapped.
        this.fromFeedback = fromFeedback
    }

    /** isDelete true asks to delete the record, false to cancel its printing. */
    fun setOnDelRecordListener(listener: (PrintRecordBean, Int, Boolean) -> Unit) {
        onDelRecord = listener
    }

    fun setOnApprovalRecordListener(listener: (PrintRecordBean, Int, Boolean) -> Unit) {
        onApproval = listener
    }

    fun setOnPrintListener(listener: (PrintRecordBean, Int) -> Unit) {
        onPrint = listener
    }

    fun setOnPickerListener(listener: (PrintRecordBean, Int) -> Unit) {
        onPicker = listener
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.personal_item_print_record, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val record = dataList[position]
        // Lowercased so the comparisons below match any letter case, e.g. a state of FINISHED
        // counts as done and shows the print button.
        val state = record.state.lowercase()
        val done = state == "finished" || state == "printed"
        val waiting = state == PrintRecordBean.STATE_WAITING_REVIEW
        val running = waiting || state == "processing"
        holder.name.text = record.name
        // Falls back to the raw state when the readable state is empty.
        holder.state.text = record.humanState.ifEmpty { record.state }
        holder.info.text = holder.itemView.context.getString(
            R.string.personal_historyact_info, record.pages, record.copies, record.creator.name.orEmpty(), record.createdTime)
        // Approval buttons need both admin rights and a waiting record; reject copies agree's
        // visibility so the two always appear together.
        holder.agree.visibility = if (meAdmin && waiting) View.VISIBLE else View.GONE
        holder.reject.visibility = holder.agree.visibility
        holder.cancel.visibility = if (running) View.VISIBLE else View.GONE
        holder.print.visibility = if (done) View.VISIBLE else View.GONE
        holder.agree.setOnClickListener { onApproval?.invoke(record, holder.bindingAdapterPosition, true) }
        holder.reject.setOnClickListener { onApproval?.invoke(record, holder.bindingAdapterPosition, false) }
        holder.cancel.setOnClickListener { onDelRecord?.invoke(record, holder.bindingAdapterPosition, false) }
        // Delete's visibility is never set here, so it shows as the layout has it for every state;
        // cancel and delete share one listener, told apart by the flag.
        holder.delete.setOnClickListener { onDelRecord?.invoke(record, holder.bindingAdapterPosition, true) }
        holder.print.setOnClickListener { onPrint?.invoke(record, holder.bindingAdapterPosition) }
        holder.itemView.setOnClickListener {
            if (fromFeedback) {
                onPicker?.invoke(record, holder.bindingAdapterPosition)
            } else {
                ARouter.getInstance().build("/personal/PrintRecordDetailAct")
                    .withSerializable("ket_record", record)
                    .navigation(it.context)
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a missing id fail when the holder is created rather than at bind time.
         */
        val name: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        val state: TextView = view.findViewById<TextView>(R.id.tv_state)!!
        val info: TextView = view.findViewById<TextView>(R.id.tv_info)!!
        val agree: View = view.findViewById<View>(R.id.btn_agree)!!
        val reject: View = view.findViewById<View>(R.id.btn_reject)!!
        val cancel: View = view.findViewById<View>(R.id.btn_cancel)!!
        val print: View = view.findViewById<View>(R.id.btn_print)!!
        val delete: View = view.findViewById<View>(R.id.btn_delete)!!
    }
}
