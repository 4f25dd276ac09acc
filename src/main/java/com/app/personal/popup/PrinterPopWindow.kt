/*
 * Shows the user's printers in a full-width popup whose content is a white RecyclerView; it is
 * focusable and outside-touchable, so a tap outside closes it. PrinterAdapter draws each
 * PrinterBean's name in a TextView and marks as selected the row whose sn equals its own
 * mSelectSn. A tap on a row stores that sn in both the adapter and the window's selectSn, redraws
 * all rows, then passes the printer to the listener given to setOnPopItemClickListener, if one is
 * set.
 */
package com.app.personal.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.personal.R

/**
 * The drop-down of the user's printers over the print records: the selected one is marked, a tap
 * hands the printer to the listener.
 */
class PrinterPopWindow(context: Context) : PopupWindow(context) {

    val listView: RecyclerView = RecyclerView(context)

    var printers: List<PrinterBean>? = null

    var selectSn: String? = null

    var printerAdapter: PrinterAdapter? = PrinterAdapter()

    private var onPopItemClick: ((PrinterBean?) -> Unit)? = null

    init {
        contentView = listView
        listView.setBackgroundColor(Color.WHITE)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        // A background drawable, even a transparent one, is what lets the popup close on touches
        // outside it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setOnPopItemClickListener(listener: (PrinterBean?) -> Unit) {
        onPopItemClick = listener
    }

    inner class PrinterAdapter : RecyclerView.Adapter<PrinterAdapter.Holder>() {
        var mPrinters: List<PrinterBean>? = null
        var mSelectSn: String? = null

        override fun getItemCount() = mPrinters?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.personal_item_printer_pop, parent, false) as TextView)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // getItemCount reports zero for a null mPrinters, so rows are only bound from a
            // non-null list.
            val printer = mPrinters!![position]
            holder.name.text = printer.name
            holder.name.isSelected = printer.sn == mSelectSn
            holder.name.setOnClickListener {
                mSelectSn = printer.sn
                selectSn = printer.sn
                // Every row is rebound so that the row selected before loses its selected state.
                notifyDataSetChanged()
                onPopItemClick?.invoke(printer)
            }
        }

        inner class Holder(val name: TextView) : RecyclerView.ViewHolder(name)
    }
}
