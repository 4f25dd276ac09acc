/*
 * Lists related-media sections: each row is either a titled nested list of media or, for view type
 * -8, a footer that hosts an appraisal fragment. Each RelatedMedia carries its own view type;
 * getLayoutId maps it to a layout, and convert builds the matching inject on every bind. Two
 * listener slots are kept. The row listener fires when the inject's action view is clicked. The
 * child listener is handed to the inject so that nested items can report clicks.
 */
package com.pelmebex.base.ui.floor.media

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.R
import com.pelmebex.base.bean.RelatedMedia
import com.pelmebex.base.config.ItemStyle
import com.pelmebex.base.ui.floor.AbstractInject
import com.pelmebex.base.ui.frag.AppraiseFrag
import app.common.base.databinding.ParentListItemBinding
import app.core.base.widget.GridItemDecoration
import com.app.base.adapter.BaseMultiTypeAdapter
import com.pelmebex.base.view.decoration.LinearItemDecoration
import app.common.base.ui.list.media.MediaItemAdapter
import com.pelmebex.common.utils.DensityUtils
import androidx.core.content.ContextCompat

class MediaMultiTypeAdapter : BaseMultiTypeAdapter<RelatedMedia>() {
    /**
     * Row-level callback; it is read only when a click happens, so replacing it also affects rows
     * already bound.
     */
    private var itemClickListener: ((position: Int, data: RelatedMedia) -> Unit)? = null
    /**
     * Callback for clicks on nested items; it is handed to each inject in convert.
     */
    private var childItemClickListener: ((position: Int, data: Any, type: Int) -> Unit)? = null

    fun getOnItemClickListener(): ((position: Int, data: RelatedMedia) -> Unit)? {
        return itemClickListener
    }

    fun getOnChildItemClickListener(): ((position: Int, data: Any, type: Int) -> Unit)? {
        return childItemClickListener
    }

    fun setOnItemClickListener(itemClickListener: ((position: Int, data: RelatedMedia) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    fun setOnChildItemClickListener(itemClickListener: ((position: Int, data: Any, type: Int) -> Unit)?) {
        this.childItemClickListener = itemClickListener
    }

    /**
     * Binds a titled section. It shows the title, sets hasMore to false, picks a layout from
     * uiStyle and fills a fresh MediaItemAdapter with the children.
     */
    inner class MediaWithTitleInject(databind: ViewDataBinding) : AbstractInject<RelatedMedia>(databind) {

        /**
         * Lazy per inject; because convert makes a new inject on each bind, a new instance is
         * built whenever one has to be added.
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
         * A grid spacing of 12dp, converted to pixels and used on both axes.
         */
        private val gridItemDecoration by lazy {
            GridItemDecoration(GridItemDecoration.GridItemDecorationBuilder(databind.root.context).apply {
                horizontalSpace = DensityUtils.dp2px(12f).toInt()
                verticalSpace = horizontalSpace
            })
        }

        override fun bindItem(position: Int, item: RelatedMedia, viewType: Int) {
            val databind = databind as ParentListItemBinding
            databind.textView.visibility = View.VISIBLE
            databind.title = item.name
            databind.hasMore = false
            // HORIZONTAL gives a two-column grid, VERTICAL and LINE give a vertical list, and any
            // other style gives a horizontal row.
            when (item.uiStyle) {
                ItemStyle.HORIZONTAL -> {
                    databind.recyclerView.layoutManager =
                        GridLayoutManager(databind.recyclerView.context, 2)
                    // Only index 0 is inspected, and a decoration of the wanted type is kept, so a
                    // recycled view that goes from grid to grid does not gain a second spacing
                    // decoration. Example: a view last bound as a horizontal row holds a
                    // LinearItemDecoration; binding it as HORIZONTAL removes that decoration and
                    // adds the grid one.
                    if (databind.recyclerView.itemDecorationCount > 0) {
                        val itemDecorationAt = databind.recyclerView.getItemDecorationAt(0)
                        if (itemDecorationAt is GridItemDecoration) {
                            //do nothing because there has exist GridItemDecoration.
                        } else {
                            databind.recyclerView.removeItemDecoration(itemDecorationAt)
                            databind.recyclerView.addItemDecoration(gridItemDecoration)
                        }
                    } else {
                        databind.recyclerView.addItemDecoration(gridItemDecoration)
                    }
                }
                ItemStyle.VERTICAL, ItemStyle.LINE -> {
                    databind.recyclerView.layoutManager = LinearLayoutManager(databind.recyclerView.context)
                    if (databind.recyclerView.itemDecorationCount > 0) {
                        val itemDecorationAt = databind.recyclerView.getItemDecorationAt(0)
                        if (itemDecorationAt is LinearItemDecoration) {
                            //do nothing because there has exist LinearItemDecoration.
                        } else {
                            databind.recyclerView.removeItemDecoration(itemDecorationAt)
                            databind.recyclerView.addItemDecoration(linearItemDecoration)
                        }
                    } else {
                        databind.recyclerView.addItemDecoration(linearItemDecoration)
                    }
                }
                else -> {
                    databind.recyclerView.layoutManager =
                        LinearLayoutManager(databind.recyclerView.context, RecyclerView.HORIZONTAL, false)
                    if (databind.recyclerView.itemDecorationCount > 0) {
                        val itemDecorationAt = databind.recyclerView.getItemDecorationAt(0)
                        if (itemDecorationAt is LinearItemDecoration) {
                            //do nothing because there has exist LinearItemDecoration.
                        } else {
                            databind.recyclerView.removeItemDecoration(itemDecorationAt)
                            databind.recyclerView.addItemDecoration(linearItemDecoration)
                        }
                    } else {
                        databind.recyclerView.addItemDecoration(linearItemDecoration)
                    }
                }
            }
            // A new adapter on each bind, so no child data carries over from the row this view
            // showed before.
            val adapter = MediaItemAdapter()
            databind.recyclerView.adapter = adapter
            databind.recyclerView.isNestedScrollingEnabled = false
            adapter.data = item.children
            adapter.onItemClickListener = onItemClickListener
        }
    }

    /**
     * Footer row: puts an AppraiseFrag for the item into the footer container through the fragment
     * manager.
     */
    inner class FootAppraiseInject(databind: ViewDataBinding) : AbstractInject<RelatedMedia>(databind) {
        override fun bindItem(position: Int, item: RelatedMedia, viewType: Int) {
            // A null itemId is sent as an empty string rather than left out of the arguments.
            val itemId = item.itemId ?: ""
            // replace swaps out any fragment already in the container, so binding the footer again
            // leaves one AppraiseFrag there; commit runs the transaction asynchronously.
            activity.supportFragmentManager.beginTransaction()
                .replace(
                    R.id.home_item_foot_appraise,
                    AppraiseFrag().apply {
                        arguments = Bundle().apply {
                            putString("resource_itemid", itemId)
                        }
                    }).commit()
        }
    }

    /**
     * Every view type other than -8 uses the titled-list layout, which MediaWithTitleInject casts
     * to ParentListItemBinding.
     */
    override fun getLayoutId(viewType: Int): Int {
        // view type -8 is the appraise footer
        return if (viewType == -8) {
            R.layout.base_item_type_view_foot_appraise
        } else {
            R.layout.base_item_type_view_list_with_title
        }
    }

    /**
     * Builds a new inject on every bind, chosen by the same -8 test as getLayoutId, so the layout
     * and the binder stay matched.
     */
    public override fun convert(vh: BaseMultiTypeAdapter.ViewHolder, item: RelatedMedia, layoutPosition: Int) {
        //绑定了view click事件
        val viewInject = if (getItemViewType(layoutPosition) == -8) FootAppraiseInject(vh.binding) else MediaWithTitleInject(vh.binding)
        viewInject.setOnItemClickListener(childItemClickListener)
        viewInject.bindItem(layoutPosition, item, getItemViewType(layoutPosition))
        // The lambda uses the layoutPosition captured at bind time and reads itemClickListener
        // only when the click happens.
        viewInject.itemActionView?.setOnClickListener {
            itemClickListener?.invoke(layoutPosition, item)
        }
    }

    /**
     * The view type is stored on each data item, so an index outside data throws.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].itemViewType
    }
}
