/*
 * Binds a parent list row made of a title, an optional vertical line, a "more" action button and a
 * nested RecyclerView of child items. The item's uiStyle chooses the child layout manager and the
 * spacing decoration. Row views are reused, so each bindItem call sets a new layout manager. It
 * then checks only the first decoration and swaps it when its kind does not fit the style. Finally
 * it attaches a fresh ChildItemAdapter and passes on this inject's click listeners.
 */
package com.pelmebex.base.ui.floor

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.databinding.ParentListItemBinding
import app.core.base.widget.GridItemDecoration
import com.pelmebex.base.view.decoration.LinearItemDecoration
import lib.mango.base.list.adapter.ChildItemAdapter
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.base.R
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.config.ItemStyle

class ParentListWithTitleInject constructor(databind: ViewDataBinding)
    : AbsDataBindInject(databind) {

    /**
     * Created on first use and kept for this inject's lifetime, so rebinding adds the same
     * decoration instance rather than a new one; its paint is set to a transparent color.
     */
    private val linearItemDecoration by lazy {
        val itemDecoration = LinearItemDecoration(databind.root.context)
        itemDecoration.setDividerHeight(12)
        itemDecoration.paint.setColor(ContextCompat.getColor(databind.root.context, R.color.base_transparent))
        itemDecoration
    }

    private val gridItemDecoration by lazy {
        val builder = GridItemDecoration.GridItemDecorationBuilder(databind.root.context)
        // 12dp is converted to pixels and used for both gaps; at a density of 2.0 that is 24px.
        val padding = DensityUtils.dp2px(12f).toInt()
        builder.horizontalSpacing = padding
        builder.verticalSpacing = padding
        val gridItemDecoration = GridItemDecoration(builder)
        gridItemDecoration
    }

    override fun bindItem(position: Int, item: IItemBean, size: Int) {

        // Throws ClassCastException if this inject was built with a different binding type.
        val dataBinding = databind as ParentListItemBinding
        dataBinding.homeItemVerLine.visibility = if (item.hasVerLine) View.VISIBLE else View.GONE
        dataBinding.setTitle(item.title)
        dataBinding.setHasMore(item.hasMore)
        dataBinding.setButtonName(item.actionText)

        this.itemActionView = dataBinding.homeItemAction

        val mRecyclerView = dataBinding.homeItemRvContent
        // HOME_KIND_1V2 and HOME_KIND_1V1 both get a vertical list, HOME_KIND_2V2 gets a
        // two-column grid, and any other style gets a horizontal list.
        when (item.uiStyle) {
            ItemStyle.HOME_KIND_1V2 -> {
                mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
                // Only the decoration at index 0 is checked. An existing LinearItemDecoration of
                // any instance is kept, while a grid decoration left from an earlier bind is
                // replaced. Decorations after index 0 are left in place.
                if (mRecyclerView.itemDecorationCount > 0) {
                    val itemDecoration = mRecyclerView.getItemDecorationAt(0)
                    if (itemDecoration !is LinearItemDecoration) {
                        mRecyclerView.removeItemDecoration(itemDecoration)
                        mRecyclerView.addItemDecoration(linearItemDecoration)
                    }
                } else {
                    mRecyclerView.addItemDecoration(linearItemDecoration)
                }
            }

            ItemStyle.HOME_KIND_1V1 -> {
                mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
                if (mRecyclerView.itemDecorationCount > 0) {
                    val itemDecoration = mRecyclerView.getItemDecorationAt(0)

                    if (itemDecoration !is LinearItemDecoration) {
                        mRecyclerView.removeItemDecoration(itemDecoration)
                        mRecyclerView.addItemDecoration(linearItemDecoration)
                    }
                } else {
                    mRecyclerView.addItemDecoration(linearItemDecoration)
                }
            }

            ItemStyle.HOME_KIND_2V2 -> {

                // Two columns, so four children fill two rows, with the grid spacing between them.
                mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, 2)
                if (mRecyclerView.itemDecorationCount > 0) {
                    val itemDecoration = mRecyclerView.getItemDecorationAt(0)
                    if (itemDecoration !is GridItemDecoration) {
                        mRecyclerView.removeItemDecoration(itemDecoration)
                        mRecyclerView.addItemDecoration(gridItemDecoration)
                    }
                } else {
                    mRecyclerView.addItemDecoration(gridItemDecoration)
                }
            }

            else -> {
                mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context, LinearLayout.HORIZONTAL, false)
                if (mRecyclerView.itemDecorationCount > 0) {
                    val itemDecoration = mRecyclerView.getItemDecorationAt(0)

                    if (itemDecoration !is LinearItemDecoration) {
                        mRecyclerView.removeItemDecoration(itemDecoration)
                        mRecyclerView.addItemDecoration(linearItemDecoration)
                    }
                } else {
                    mRecyclerView.addItemDecoration(linearItemDecoration)
                }
            }


        }

        // A new adapter on every bind, so nothing is carried over from the item this recycled row
        // showed before.
        val itemAdapter = ChildItemAdapter()
        mRecyclerView.adapter = itemAdapter
        // The inner list does not take part in nested scrolling, so scroll gestures are left to
        // the outer list.
        mRecyclerView.isNestedScrollingEnabled = false
        itemAdapter.setData(item.childrenList)

        itemAdapter.apply {
            // The labeled this picks the inject's listener rather than a member of the same name
            // on the adapter inside apply.
            setOnItemClickListener(this@ParentListWithTitleInject.onItemClickListener)
            setOnItemActionClickListener(onItemActionClickListener)
        }


    }

}
