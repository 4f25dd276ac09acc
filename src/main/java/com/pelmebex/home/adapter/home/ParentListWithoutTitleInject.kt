/*
 * Binds one home-feed row: it picks a vertical or horizontal linear layout for the nested list
 * from the item's style, keeps a single spacing decoration on it, and feeds the item's children
 * into a child adapter that this inject reuses.
 */
package com.pelmebex.home.adapter.home

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelmebex.base.view.decoration.LinearItemDecoration
import app.core.base.widget.GridItemDecoration
import app.core.home.adapter.home.ItemListAdapter
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.home.R
import com.pelmebex.home.databinding.HomeItemTypeViewListWithoutTitleBinding

class ParentListWithoutTitleInject(databind: ViewDataBinding) : AbsDataBindInject(databind) {

    /**
     * Built on first use and then reused on every bind of this inject, with a transparent paint.
     */
    private val linearItemDecoration by lazy {
        LinearItemDecoration(databind.root.context).apply {
            this.spanSize = 12
            this.paint.color = ContextCompat.getColor(databind.root.context, R.color.base_transparent)
        }
    }

    /**
     * One adapter per inject, kept across binds; setData below replaces its list each time.
     */
    private val childAdapter = ItemListAdapter()

    override fun bindItem(pos: Int, item: IItemBean, type: Int) {
        val inf = databind as HomeItemTypeViewListWithoutTitleBinding
        // style ordinal 1 lists the children vertically, every other style horizontally
        val layoutManager = when (item.uiStyle?.ordinal) {
            1 -> {
                LinearLayoutManager(inf.homeItemRvContent.context)
            }
            else -> {
                LinearLayoutManager(inf.homeItemRvContent.context, LinearLayoutManager.HORIZONTAL, false)
            }
        }
        inf.homeItemRvContent.layoutManager = layoutManager
        // Only the decoration at index 0 is checked: a GridItemDecoration there is kept, anything
        // else is replaced by linearItemDecoration, so repeated binds never stack spacing.
        if (inf.homeItemRvContent.itemDecorationCount > 0) {
            val temp = inf.homeItemRvContent.getItemDecorationAt(0)
            if (temp is GridItemDecoration) {
                // do nothing
            } else {
                inf.homeItemRvContent.removeItemDecoration(temp)
                inf.homeItemRvContent.addItemDecoration(linearItemDecoration)
            }
        } else {
            inf.homeItemRvContent.addItemDecoration(linearItemDecoration)
        }
        inf.title = item.title

        inf.homeItemRvContent.adapter = childAdapter
        // Turned off so the inner list does not take part in nested scrolling with the outer list.
        inf.homeItemRvContent.isNestedScrollingEnabled = false
        childAdapter.setData(item.childrenList)
        // Set again on every bind, so a listener changed later reaches the children only at the
        // next bind.
        childAdapter.setOnItemClickListener(onItemClickListener)
    }
}
