/*
 * Keeps its own copy of the items passed to setItemList and builds each row in code as a centred
 * 16sp TextView. A tap reports the row's position through onItemClick, which SheetDialog sets when
 * shown.
 */
package lib.app.sheet.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.dialog.bean.SheetItem

/** The rows of a bottom sheet, one text per choice. */
class SheetAdapter<T : SheetItem>(private val context: Context) : RecyclerView.Adapter<SheetAdapter.Holder>() {
    private val items = ArrayList<SheetItem>()

    var onItemClick: ((Int) -> Unit)? = null

    fun setItemList(list: List<SheetItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getItemList(): List<SheetItem> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        val density = context.resources.displayMetrics.density
        // Each row is 52 dp high; at density 2 that is 104 px.
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (52 * density).toInt())
        text.gravity = Gravity.CENTER
        text.textSize = 16f
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.title
        // colorRes is a colour resource id, resolved against this context.
        holder.text.setTextColor(ContextCompat.getColor(context, item.colorRes))
        // The position is read at tap time rather than captured at bind, so it follows later
        // changes to the list.
        holder.text.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
