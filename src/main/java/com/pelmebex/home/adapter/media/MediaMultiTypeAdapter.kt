/*
 * Turns a list of RelatedMedia into two kinds of rows: entries whose itemViewType is -8 become an
 * appraise footer that hosts a fragment, and all others become a titled section with a nested list
 * of child media. For each row, convert picks an inject by view type, gives it the child click
 * listener, binds it, and wires the row's action view to onItemClickListener. getItemViewType and
 * getLayoutId must agree on the -8 split so each inject gets the binding type it casts to.
 */
package com.pelmebex.home.adapter.media

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.adapter.BaseMultiTypeAdapter
import com.pelmebex.base.view.decoration.LinearItemDecoration
import app.core.base.widget.GridItemDecoration
import app.core.home.adapter.media.ChildMediaAdapter
import app.core.tools.ext.dp
import com.pelmebex.base.bean.RelatedMedia
import com.pelmebex.base.ui.frag.AppraiseFrag
import com.pelmebex.home.R
import com.pelmebex.home.adapter.home.AbstractInject
import com.pelmebex.home.databinding.HomeItemTypeViewListWithTitleBinding

class MediaMultiTypeAdapter : BaseMultiTypeAdapter() {
    override fun convert(h: ViewHolder, p: Any?, pos: Int) {
        // Every data element must be a RelatedMedia; anything else throws ClassCastException here
        // and in getItemViewType.
        val media = p as RelatedMedia
        val argument = h.dataBinding

        // view type -8 is the appraise footer
        val inject = when (getItemViewType(pos)) {
            -8 -> FootAppraiseInject(argument)
            else -> MediaWithTitleInject(argument)
        }
        // A new inject is made on each convert, so its lazy decorations are per bind; the listener
        // must be set before bindItem, which hands it to the child adapter.
        inject.onItemClickListener = onChildItemClickListener
        inject.bindItem(pos, media, getItemViewType(pos))
        // With no action view, the row gets no whole-row click; the callback receives the position
        // captured at bind time.
        inject.itemActionView?.setOnClickListener { onItemClickListener?.invoke(pos, media) }
    }

    var onItemClickListener: ((Int, RelatedMedia) -> Unit)? = null

    var onChildItemClickListener: ((Int, Any, Int) -> Unit)? = null

    /**
     * Must mirror getItemViewType: -8 inflates the footer layout, and any other type inflates the
     * titled list layout that MediaWithTitleInject casts its binding to.
     */
    override fun getLayoutId(itemType: Int): Int {
        return when (itemType) {
            -8 -> R.layout.home_item_type_view_foot_appraise
            else -> R.layout.home_item_type_view_list_with_title
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The row kind comes straight from each model's itemViewType, not from its position.
        val t = getData()[position] as RelatedMedia
        return t.itemViewType
    }

    /**
     * 媒资大类条目绑定
     */
    inner class MediaWithTitleInject(databind: ViewDataBinding) : AbstractInject(databind) {

        /**
         * Because convert builds a fresh inject each time, this lazy value is a new instance per
         * bind unless an existing LinearItemDecoration is kept below.
         */
        private val linearItemDecoration by lazy {
            LinearItemDecoration(databind.root.context).apply {
                this.spanSize = 12
                this.paint.color = ContextCompat.getColor(databind.root.context, R.color.base_transparent)
            }
        }

        /**
         * Spacing of 12 dp in both directions, converted by the dp extension and truncated to
         * whole pixels.
         */
        private val gridItemDecoration by lazy {
            val builder = GridItemDecoration.GridItemDecorationBuilder(databind.root.context)
                .apply {
                    this.horizontalSpacing = 12f.dp.toInt()
                    this.verticalSpacing = 12f.dp.toInt()
                }
            GridItemDecoration(builder)
        }

        override fun bindItem(pos: Int, t: Any?, type: Int) {
            val media = t as RelatedMedia
            val inf = databind as HomeItemTypeViewListWithTitleBinding
            inf.homeItemHolderLine.visibility = View.VISIBLE
            inf.title = media.name
            inf.hasMore = false
            // Ordinals 0 and 1 give a vertical column, 2 a two-column grid, and any other ordinal
            // or a null style a horizontal row.
            when (media.uiStyle?.ordinal) {
                0, 1 -> {
                    inf.homeItemRvContent.layoutManager = LinearLayoutManager(inf.homeItemRvContent.context)
                    // Only the first decoration is checked; a LinearItemDecoration left by an
                    // earlier bind stays, so spacing doesn't stack, while a grid one is swapped
                    // out.
                    if (inf.homeItemRvContent.itemDecorationCount > 0) {
                        val temp = inf.homeItemRvContent.getItemDecorationAt(0)
                        if (temp is LinearItemDecoration) {
                            // do nothing
                        } else {
                            inf.homeItemRvContent.removeItemDecoration(temp)
                            inf.homeItemRvContent.addItemDecoration(linearItemDecoration)
                        }
                    } else {
                        inf.homeItemRvContent.addItemDecoration(linearItemDecoration)
                    }
                }

                2 -> {
                    // Two columns, so five children lay out as rows of 2, 2 and 1.
                    inf.homeItemRvContent.layoutManager = GridLayoutManager(inf.homeItemRvContent.context, 2)
                    if (inf.homeItemRvContent.itemDecorationCount > 0) {
                        val temp = inf.homeItemRvContent.getItemDecorationAt(0)
                        if (temp is GridItemDecoration) {
                            // do nothing
                        } else {
                            inf.homeItemRvContent.removeItemDecoration(temp)
                            inf.homeItemRvContent.addItemDecoration(gridItemDecoration)
                        }
                    } else {
                        inf.homeItemRvContent.addItemDecoration(gridItemDecoration)
                    }
                }

                else -> {
                    inf.homeItemRvContent.layoutManager =
                        LinearLayoutManager(inf.homeItemRvContent.context, LinearLayoutManager.HORIZONTAL, false)
                    // Same swap rule as the vertical case; the horizontal manager is not reversed.
                    if (inf.homeItemRvContent.itemDecorationCount > 0) {
                        val temp = inf.homeItemRvContent.getItemDecorationAt(0)
                        if (temp is LinearItemDecoration) {
                            // do nothing
                        } else {
                            inf.homeItemRvContent.removeItemDecoration(temp)
                            inf.homeItemRvContent.addItemDecoration(linearItemDecoration)
                        }
                    } else {
                        inf.homeItemRvContent.addItemDecoration(linearItemDecoration)
                    }
                }
            }

            // A new child adapter on every bind, so nothing from a previous row carries over.
            val childAdapter = ChildMediaAdapter()
            inf.homeItemRvContent.adapter = childAdapter
            inf.homeItemRvContent.isNestedScrollingEnabled = false
            childAdapter.setData(media.children)
            childAdapter.setOnItemClickListener(onItemClickListener)
        }
    }

    inner class FootAppraiseInject(databind: ViewDataBinding) : AbstractInject(databind) {
        override fun bindItem(p: Int, t: Any?, type: Int) {
            // Only the itemId of the RelatedMedia is used.
            val inf = t as RelatedMedia
            // Each bind replaces the fragment in the home_item_foot_appraise container rather than
            // adding another, and commit() applies the change later, not during this call.
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.home_item_foot_appraise, AppraiseFrag().apply {
                    this.arguments = Bundle().apply {
                        // A null itemId is passed as an empty string, so the key is always
                        // present.
                        this.putString("resource_itemid", inf.itemId ?: "")
                    }
                })
                .commit()
        }

    }
}
