/*
 * Binds one parent row whose nested RecyclerView lists the item's children. The children are laid
 * out vertically for the LINE style and horizontally for every other style. bindItem picks the
 * layout manager and settles the spacing decoration. It then attaches the one ChildItemAdapter
 * this object keeps and passes it the children and the inherited click listener.
 */
package com.pelmebex.base.ui.floor

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.R
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.config.ItemStyle
import app.common.base.databinding.ParentListWithoutTitleBinding
import app.core.base.widget.GridItemDecoration
import com.pelmebex.base.view.decoration.LinearItemDecoration
import lib.mango.base.list.adapter.ChildItemAdapter

class ParentListWithoutTitleInject(databind: ViewDataBinding) : AbsDataBindInject(databind) {

    /**
     * Built on first use and reused on later binds: a spacing of 12 with a transparent paint, so
     * it adds gaps without visible dividers.
     */
    private val linearItemDecoration by lazy {
        LinearItemDecoration(databind.root.context).apply {
            setItemSpace(12)
            val color =
                ContextCompat.getColor(databind.root.context, R.color.base_transparent)
            paint.setColor(color)
        }
    }

    /**
     * One adapter per inject, attached again on every bind; only its data and listener change.
     */
    private var adapter = ChildItemAdapter()

    override fun bindItem(position: Int, item: IItemBean, viewType: Int) {
        val realDatabind = (databind as ParentListWithoutTitleBinding)
        realDatabind.recyclerView.layoutManager = when (item.uiStyle) {
            ItemStyle.LINE -> LinearLayoutManager(realDatabind.recyclerView.context)
            else -> LinearLayoutManager(realDatabind.recyclerView.context, RecyclerView.HORIZONTAL, false)

        }
        // Only index 0 is checked. A GridItemDecoration there is kept, and anything else,
        // including this same linear decoration, is swapped for linearItemDecoration, so repeated
        // binds do not stack extra linear gaps at index 0.
        if (realDatabind.recyclerView.itemDecorationCount > 0) {
            val itemDecorationAt = realDatabind.recyclerView.getItemDecorationAt(0)
            if (itemDecorationAt is GridItemDecoration) {
                //do nothing because there has exist GridItemDecoration.
            } else {
                realDatabind.recyclerView.removeItemDecoration(itemDecorationAt)
                realDatabind.recyclerView.addItemDecoration(linearItemDecoration)
            }
        } else {
            realDatabind.recyclerView.addItemDecoration(linearItemDecoration)
        }
        realDatabind.title = item.title
        realDatabind.recyclerView.adapter = adapter
        realDatabind.recyclerView.isNestedScrollingEnabled = false
        adapter.data = item.childrenList
        adapter.onItemClickListener = onItemClickListener
    }
}
