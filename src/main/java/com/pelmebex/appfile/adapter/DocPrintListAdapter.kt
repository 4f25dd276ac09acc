/*
 * The rows are filled only by event 10 from the observer set up in init, with the activity as
 * owner. Rows leave the list through event 12; the remove link just reports the row to
 * itemRemoveListener. The settings and preview links first store the row in lastOption and then
 * call fileOptionListener. A later event 20 can then redraw that row and call the listener again
 * with the same arguments.
 */
package com.pelmebex.appfile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.appfile.R
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.datasql.bean.DocPrintBean

/**
 * The print queue's rows: a document's name and settings, with its settings, preview and remove
 * links. It follows the queue's events on docprint_list_observer for the screen: 10 the list
 * loaded, 12 a row removed, 17/18 a failure shown as a tip, 19 the order made (its next screen is
 * opened), 20 a document converted (the setting or preview it was converted for is opened).
 */
class DocPrintListAdapter(private val activity: BaseActivity<*>, private val printInvoice: Boolean) :
    RecyclerView.Adapter<DocPrintListAdapter.Holder>() {

    val data: MutableList<DocPrintBean> = ArrayList()

    private var itemUpdateListener: ((DocPrintBean) -> Unit)? = null
    /**
     * A public read of the update listener, which lets the colour check handlers notify it after
     * they change bean.color.
     */
    val onItemUpdateListener: ((DocPrintBean) -> Unit)?
        get() = itemUpdateListener
    private var itemRemoveListener: ((DocPrintBean, Int) -> Unit)? = null
    private var fileOptionListener: ((DocPrintBean, Int, Boolean) -> Unit)? = null
    private var lastOption: Triple<DocPrintBean, Int, Boolean>? = null

    init {
        EventBus.getDefault().with("docprint_list_observer", PrintEventBean::class.java).observe(activity) { event ->
            when (event.eventTag) {
                10 -> {
                    data.clear()
                    data.addAll(event.docPrintList)
                    notifyDataSetChanged()
                }
                12 -> {
                    // An index outside the list is ignored, so a repeated or late removal event
                    // does nothing.
                    if (event.itemIndex in data.indices) {
                        data.removeAt(event.itemIndex)
                        notifyItemRemoved(event.itemIndex)
                    }
                }
                17, 18 -> {
                    activity.hideLoading()
                    if (!event.errorMsg.isNullOrEmpty()) activity.tip(event.errorMsg)
                }
                19 -> {
                    activity.hideLoading()
                    // The order's postcard opens the next screen before this screen finishes.
                    event.postcard.navigation(activity)
                    activity.finish()
                }
                20 -> {
                    activity.hideLoading()
                    // lastOption is the last row whose settings or preview link was tapped. It is
                    // null before any tap, and then event 20 only hides the loading.
                    lastOption?.let { (bean, position, isSet) ->
                        notifyItemChanged(position)
                        fileOptionListener?.invoke(bean, position, isSet)
                    }
                }
                else -> return@observe
            }
            // A handled event is consumed, so that the screen's next observer does not repeat it.
            event.eventTag = 0
        }
    }

    fun setOnItemUpdateListener(listener: (DocPrintBean) -> Unit) {
        itemUpdateListener = listener
    }

    fun setItemRemoveListener(listener: (DocPrintBean, Int) -> Unit) {
        itemRemoveListener = listener
    }

    fun setOnFileOptionListener(listener: (DocPrintBean, Int, Boolean) -> Unit) {
        fileOptionListener = listener
    }

    /** Redraws the row after its settings changed. */
    fun updateItem(position: Int) {
        if (position in data.indices) {
            // The listener gets the bean at that position before the row is redrawn.
            onItemUpdateListener?.invoke(data[position])
            notifyItemChanged(position)
        }
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.app_item_docprintlist, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = data[position]
        val context = holder.itemView.context
        holder.name.text = bean.uiname
        // A color of 1 shows the mono label and any other value the colour label; a side of 2
        // shows duplex and anything else simplex. For example, copies 2, color 1 and side 2 fill
        // the info text with 2, mono and duplex.
        holder.info.text = context.getString(
            R.string.app_docprintlist_item_info,
            bean.copies,
            context.getString(if (bean.color == 1) R.string.app_docprintlist_mono else R.string.app_docprintlist_color),
            context.getString(if (bean.side == 2) R.string.app_docprintlist_duplex else R.string.app_docprintlist_simplex),
        )
        // With printInvoice set, the settings link is hidden, so each row offers only preview and
        // remove.
        holder.set.visibility = if (printInvoice) View.GONE else View.VISIBLE
        holder.set.setOnClickListener { option(holder, true) }
        holder.preview.setOnClickListener { option(holder, false) }
        holder.remove.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) itemRemoveListener?.invoke(data[index], index)
        }
    }

    private fun option(holder: Holder, isSet: Boolean) {
        val index = holder.bindingAdapterPosition
        // A tap on a row that is being removed or not yet laid out has NO_POSITION and is dropped.
        if (index == RecyclerView.NO_POSITION) return
        lastOption = Triple(data[index], index, isSet)
        fileOptionListener?.invoke(data[index], index, isSet)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.app_docprintitem_name)!!
        val info: TextView = view.findViewById<TextView>(R.id.app_docprintitem_info)!!
        val set: TextView = view.findViewById<TextView>(R.id.app_docprintitem_set)!!
        val preview: TextView = view.findViewById<TextView>(R.id.app_docprintitem_preview)!!
        val remove: TextView = view.findViewById<TextView>(R.id.app_docprintitem_remove)!!
    }
}
