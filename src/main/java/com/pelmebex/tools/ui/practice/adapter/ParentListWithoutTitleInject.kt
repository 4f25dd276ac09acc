/*
 * Binds one parent row: sizes it to 80% of screen width, gives its inner RecyclerView a vertical
 * or horizontal layout based on the item's uiStyle, keeps one spacing decoration on it, and fills
 * the shared ChildItemAdapter with the item's childrenList along with the current click listeners.
 */
package com.pelmebex.tools.ui.practice.adapter

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.ui.floor.AbsDataBindInject
import com.pelmebex.tools.R

import app.core.base.widget.GridItemDecoration
import com.pelmebex.base.view.decoration.LinearItemDecoration
import lib.mango.base.list.adapter.ChildItemAdapter
import com.app.base.databinding.ParentListItemBinding
import com.pelmebex.common.utils.DensityUtils

class ParentListWithoutTitleInject(databind: ViewDataBinding) : AbsDataBindInject(databind) {

    /**
     * Built lazily once per inject and reused on every bind; the transparent paint means only the
     * 12-unit gap shows.
     */
    private val linearItemDecoration by lazy {
        LinearItemDecoration(databind.root.context).apply {
            setItemSpace(12)
            paint.color = ContextCompat.getColor(databind.root.context, R.color.base_transparent)
        }
    }

    /**
     * One adapter instance serves every item this inject binds.
     */
    var adapter = ChildItemAdapter()

    override fun bindItem(position: Int, item: IItemBean, viewType: Int) {
        (databind as ParentListItemBinding).apply {
            // For a 1080px-wide screen this sets the row width to 864px.
            root.layoutParams.width = (DensityUtils.getScreenWidth(databind.root.context) * 0.8).toInt()

            // The ItemStyle constant at ordinal 1 shows a vertical list, every other style a horizontal one
            homeItemRvContent.layoutManager = when (item.uiStyle?.ordinal) {
                1 -> LinearLayoutManager(this.homeItemRvContent.context)
                else -> LinearLayoutManager(this.homeItemRvContent.context, RecyclerView.HORIZONTAL, false)
            }

            // Only slot 0 is checked: a GridItemDecoration there is kept as is, and any other
            // decoration, including this one from an earlier bind, is replaced, so rebinding never
            // stacks spacing.
            if (homeItemRvContent.itemDecorationCount > 0) {
                val itemD = homeItemRvContent.getItemDecorationAt(0)
                if (itemD !is GridItemDecoration) {
                    homeItemRvContent.removeItemDecoration(itemD)
                    homeItemRvContent.addItemDecoration(linearItemDecoration)
                }
            } else {
                homeItemRvContent.addItemDecoration(linearItemDecoration)
            }
            homeItemRvContent.adapter = adapter
            homeItemRvContent.isNestedScrollingEnabled = false
            adapter.setData(item.childrenList)
            adapter.setOnItemClickListener(onItemClickListener)
            adapter.setOnItemActionClickListener(onItemActionClickListener)
        }
    }
}
