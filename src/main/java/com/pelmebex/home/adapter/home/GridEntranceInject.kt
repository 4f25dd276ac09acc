/*
 * Converts an item's children into EntranceItems and shows them in a paged grid, ten per page in
 * five columns. Child clicks are reported through onItemClickListener with the child's index
 * across all pages.
 */
package com.pelmebex.home.adapter.home

import androidx.databinding.ViewDataBinding
import android.view.View
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.common.grid.EntranceItem
import com.pelmebex.common.grid.GridItem
import com.pelmebex.home.databinding.HomeLayoutHeaderGridPageViewBinding

class GridEntranceInject(databind: ViewDataBinding) : AbsDataBindInject(databind) {
    /**
     * Overridden to null, so this binder exposes no action view.
     */
    override var itemActionView: View? = null

    override fun bindItem(position: Int, item: IItemBean, id: Int) {
        val domainDatabind = (this.databind as HomeLayoutHeaderGridPageViewBinding)
        val list = ArrayList<GridItem>()
        // The list is rebuilt on every bind. A null childrenList gives an empty grid.
        item.childrenList?.mapTo(list) { child ->
            EntranceItem().apply {
                pitId = child.pitId
                icon = child.icon
                route = child.route
                text = child.text
            }
        }
        domainDatabind.gridPageView.pageSize = 10
        domainDatabind.gridPageView.spanCount = 5
        domainDatabind.gridPageView.setData(list)
        domainDatabind.gridPageView.setOnItemChildClickListener { curPage, curPos, data ->
            onItemClickListener?.let { listener ->
                val childCount = domainDatabind.gridPageView.pageSize * curPage + curPos
                val childData =
                    item.childrenList?.get(domainDatabind.gridPageView.pageSize * curPage + curPos)
                // childData!! throws if childrenList is null at click time, and get throws if the
                // index is past the end of the list.
                listener.invoke(childCount, childData!!)
            }
        }
        domainDatabind.gridPageView.refresh()
    }
}
