/*
 * Shows the border groups as text tabs that are 40 dp tall and as wide as their name. A tab is
 * drawn orange when its select flag is set and white otherwise. As in TemplateAdapter, setData
 * replaces the whole list, updateItem redraws one tab after the caller changes select flags, and a
 * click passes the group and its current position to the listener. getItemId returns the position
 * itself.
 */
package modules.app.photo.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbedex.home.bean.PhotoTemplate
import javax.inject.Inject

/** The border panel's group tabs; the chosen one is drawn orange. */
class TitleAdapter @Inject constructor() : RecyclerView.Adapter<TitleAdapter.Holder>() {
    private var data: List<PhotoTemplate> = emptyList()
    private var listener: ((PhotoTemplate, Int) -> Unit)? = null

    fun setOnTemplateTypeClickListener(listener: (PhotoTemplate, Int) -> Unit) {
        this.listener = listener
    }

    fun setData(list: List<PhotoTemplate>?) {
        data = list ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * Positions outside the list, such as -1, are ignored.
     */
    fun updateItem(position: Int) {
        if (position in data.indices) notifyItemChanged(position)
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        val density = parent.resources.displayMetrics.density
        // Converts the sizes with density; at 2.0 the tab is 80 px tall with 28 px of padding on
        // each side.
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (40 * density).toInt())
        text.gravity = Gravity.CENTER
        text.setPadding((14 * density).toInt(), 0, (14 * density).toInt(), 0)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.text.text = item.name
        // The colour is set on both branches so that a recycled tab does not keep the orange of an
        // earlier group.
        holder.text.setTextColor(if (item.select) 0xFFFF9400.toInt() else 0xFFFFFFFF.toInt())
        // bindingAdapterPosition is read at click time, so it matches the list as it is then.
        holder.text.setOnClickListener { listener?.invoke(item, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = data.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
