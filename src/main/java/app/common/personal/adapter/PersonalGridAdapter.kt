/*
 * Shows PersonalCommonListBean entries as grid cells. setData replaces the adapter's own list and
 * redraws every cell, and each bind sets the icon's size, picture, dot and touch route from one
 * entry.
 */
package app.common.personal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.bean.PersonalCommonListBean
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.personal.R
import core.print.common.util.RouteNavigator

/** A grid of the personal tab: each entry's icon and title; a touch opens its route. */
class PersonalGridAdapter(private val context: Context?) : RecyclerView.Adapter<PersonalGridAdapter.Holder>() {
    private val items: MutableList<PersonalCommonListBean> = ArrayList()

    fun setData(data: List<PersonalCommonListBean>?) {
        items.clear()
        // Null data leaves the grid empty. The entries are copied into items, so later changes to
        // the caller's list do not show until setData runs again.
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.personal_item_grid, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = items[position]
        holder.name.text = bean.title
        // One size value sets both the width and the height, so the icon is square.
        holder.icon.layoutParams = holder.icon.layoutParams.apply {
            width = bean.size.toInt()
            height = bean.size.toInt()
        }
        // A picture URL is used before a local image. With no URL, an imgRes of -1 means there is
        // no local image, and none is set.
        if (bean.imgUrl.isNullOrEmpty()) {
            if (bean.imgRes != -1) holder.icon.setImageResource(bean.imgRes)
        } else {
            GlideImageLoader.get().loadImage(context, bean.imgUrl, holder.icon)
        }
        holder.dot.visibility = if (bean.showDot == true) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // With no context given, the touched view's context opens the route.
            RouteNavigator.navigate(context ?: it.context, bean.redirectType, bean.jumpPath)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById<ImageView>(R.id.iv_icon)!!
        val dot: View = view.findViewById<View>(R.id.view_dot)!!
        val name: TextView = view.findViewById<TextView>(R.id.tv_name)!!
    }
}
