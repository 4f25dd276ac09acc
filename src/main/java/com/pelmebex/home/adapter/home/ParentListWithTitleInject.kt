/*
 * Binds a titled home section by setting the header fields on the binding and filling a nested
 * RecyclerView with the item's children. The nested list's layout follows the item's uiStyle. The
 * two decorations are created lazily once per inject and reused. Each bind swaps in the matching
 * decoration only when needed, so recycled rows don't collect extra ones. Clicks in the nested
 * list are forwarded to the listeners inherited from AbsDataBindInject.
 */
package com.pelmebex.home.adapter.home

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.home.R
import com.pelmebex.home.databinding.HomeItemTypeViewListWithTitleBinding
import app.core.base.widget.GridItemDecoration
import com.pelmebex.base.view.decoration.LinearItemDecoration
import com.pelmebex.common.utils.DensityUtils

class ParentListWithTitleInject(databind: ViewDataBinding) : AbsDataBindInject(databind) {

    /**
     * Transparent paint, so the divider only adds a gap of 12 between rows; the vertical and
     * horizontal layouts share this one instance.
     */
    private val linearItemDecoration by lazy {
        LinearItemDecoration(databind.root.context).apply {
            setDividerHeight(12)
            paint.color = ContextCompat.getColor(databind.root.context, R.color.base_transparent)
        }
    }

    /**
     * 12 dp converted to pixels, used for both the horizontal and the vertical gap.
     */
    private val gridItemDecoration by lazy {
        GridItemDecoration.GridItemDecorationBuilder(databind.root.context).apply {
            horizontalSpace =
                DensityUtils.dp_2_pixel(12f).toInt()
            verticalSpace =
                horizontalSpace
        }.run {
            GridItemDecoration(this)
        }
    }


    override fun bindItem(
        index: Int,
        item: IItemBean,
        ad: Int
    ) {
        (databind as HomeItemTypeViewListWithTitleBinding).apply {
            homeItemHolderLine.isVisible = item.hasVerLine
            title = item.title
            hasMore = item.hasMore
            buttonName = item.actionText
            itemActionView = tvRight

            val itemData = item
            val sk = itemData.uiStyle
            val rv = homeItemRvContent
            val rvContext = rv.context

            // Ordinals 0 and 1 give a vertical list, 2 a two-column grid, and any other ordinal or
            // a null uiStyle a horizontal list.
            when (sk?.ordinal) {
                0, 1 -> {

                    rv.layoutManager = LinearLayoutManager(rvContext)
                    // Only the first decoration is checked: a matching one is kept and any other
                    // is swapped, so a recycled row going from grid to list drops the grid spacing
                    // before the divider is added.
                    if (rv.itemDecorationCount > 0) {
                        val addItemDecoration = rv.getItemDecorationAt(0)
                        if (addItemDecoration !is LinearItemDecoration) {
                            rv.removeItemDecoration(addItemDecoration)
                            rv.addItemDecoration(linearItemDecoration)
                        }
                    } else {
                        rv.addItemDecoration(linearItemDecoration)
                    }

                }
                2 -> {
                    rv.layoutManager = GridLayoutManager(rvContext, 2)


                    if (rv.itemDecorationCount > 0) {
                        val addItemDecoration = rv.getItemDecorationAt(0)
                        if (addItemDecoration !is GridItemDecoration) {
                            rv.removeItemDecoration(addItemDecoration)
                            rv.addItemDecoration(gridItemDecoration)
                        }
                    } else {
                        rv.addItemDecoration(gridItemDecoration)
                    }
                }
                else -> {
                    rv.layoutManager = LinearLayoutManager(
                        rvContext,
                        RecyclerView.HORIZONTAL, false
                    )

                    // Switching between vertical and horizontal keeps the existing divider, since
                    // both use the same LinearItemDecoration.
                    if (rv.itemDecorationCount > 0) {
                        val addItemDecoration = rv.getItemDecorationAt(0)
                        if (addItemDecoration !is LinearItemDecoration) {
                            rv.removeItemDecoration(addItemDecoration)
                            rv.addItemDecoration(linearItemDecoration)
                        }
                    } else {
                        rv.addItemDecoration(linearItemDecoration)
                    }
                }
            }



            // A fresh adapter is made on every bind, and nested scrolling is turned off so this
            // inner list does not take part in its parent's nested scrolling.
            val adapter = ItemListAdapter()
            rv.adapter = adapter
            rv.isNestedScrollingEnabled = false
            adapter.setData(item.childrenList)
            adapter.setOnItemClickListener(onItemClickListener)
            adapter.setOnItemActionClickListener(onItemActionClickListener)
        }
    }


}
