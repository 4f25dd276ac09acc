/*
 * Binds each study-guide home section row by setting its title and filling a nested RecyclerView
 * with the section's children. LINE_THREE items are laid out as a three-column grid, and all other
 * items as a vertical list. Both spacing decorations are created lazily once per adapter and
 * shared by every row. On each bind, the row's first decoration is replaced only when it is the
 * wrong kind. Child clicks go to the listeners inherited from BaseParentAdapter.
 */
package com.pelmebex.tools.ui.study_guide.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.config.ItemStyle
import com.pelmebex.home.R as HomeR
import com.pelmebex.tools.R
import com.pelmebex.tools.model.SgHomeItemBean
import com.app.module.list.parent.BaseParentAdapter
import com.pelmebex.tools.databinding.ToolItemSgHomeBinding
import lib.mango.base.list.adapter.ChildItemAdapter
import app.core.base.widget.GridItemDecoration
import com.app.base.adapter.BaseMultiTypeAdapter
import com.pelmebex.base.view.decoration.LinearItemDecoration
import com.pelmebex.common.utils.DensityUtils

class SgHomeAdapter(val context: Context) : BaseParentAdapter() {
    override fun convert(vh: BaseMultiTypeAdapter.ViewHolder, item: IItemBean, itemInfo: Int) {
        val binding = vh.binding
        // Rows with any other binding type, or items that are not SgHomeItemBean, are left
        // untouched.
        if (binding != null && binding is ToolItemSgHomeBinding) {
            if (item is SgHomeItemBean) {
                binding.toolItemSghomeTvName.text = item.title
                // A layout manager is set on every bind because a recycled holder may have last
                // shown the other style.
                if (item.uiStyle == ItemStyle.LINE_THREE) {
                    binding.toolItemSghomeRvChildren.layoutManager = GridLayoutManager(context, 3)
                    //删除其他Decoration
                    if (binding.toolItemSghomeRvChildren.itemDecorationCount > 0) {
                        // Only the decoration at index 0 is checked. If it is already a grid
                        // decoration, nothing is added, so rebinding never stacks spacing. If it
                        // is not, it is swapped out.
                        val itemDecorationAt =
                            binding.toolItemSghomeRvChildren.getItemDecorationAt(0)
                        if (itemDecorationAt !is GridItemDecoration) {
                            binding.toolItemSghomeRvChildren.removeItemDecoration(itemDecorationAt)
                            binding.toolItemSghomeRvChildren.addItemDecoration(gridItemDecoration)
                        }
                    } else {
                        // No decoration exists yet on this holder's child list.
                        binding.toolItemSghomeRvChildren.addItemDecoration(gridItemDecoration)
                    }

                } else {
                    binding.toolItemSghomeRvChildren.layoutManager = LinearLayoutManager(context)
                    //删除其他Decoration
                    if (binding.toolItemSghomeRvChildren.itemDecorationCount > 0) {
                        val itemDecorationAt =
                            binding.toolItemSghomeRvChildren.getItemDecorationAt(0)
                        if (itemDecorationAt !is LinearItemDecoration) {
                            binding.toolItemSghomeRvChildren.removeItemDecoration(itemDecorationAt)
                            binding.toolItemSghomeRvChildren.addItemDecoration(linearItemDecoration)
                        }
                    } else {
                        binding.toolItemSghomeRvChildren.addItemDecoration(linearItemDecoration)
                    }
                }
                // Drags on the child list are not dispatched as nested scrolling.
                binding.toolItemSghomeRvChildren.isNestedScrollingEnabled = false
                // A new child adapter is created per bind, so no data or listeners carry over from
                // the row's previous item.
                val adapter = ChildItemAdapter()
                binding.toolItemSghomeRvChildren.adapter = adapter
                adapter.setOnItemClickListener(onChildItemClickListener)
                adapter.setOnItemActionClickListener(onChildItemActionClickListener)
                adapter.setData(item.childrenList)
            }
        }
    }

    /**
     * Shared by every list-style row. The 12 goes to setItemSpace with no dp conversion, and the
     * divider paint is transparent.
     */
    private val linearItemDecoration by lazy {
        LinearItemDecoration(context).apply {
            setItemSpace(12)
            paint.color = ContextCompat.getColor(context, HomeR.color.base_transparent)
        }
    }
    /**
     * Shared by every grid-style row. Both spacings are 12 passed through DensityUtils.dpToPx and
     * truncated to Int.
     */
    private val gridItemDecoration by lazy {
        GridItemDecoration(GridItemDecoration.GridItemDecorationBuilder(context).apply {
            verticalSpacing = DensityUtils.dpToPx(12f).toInt()
            horizontalSpacing = DensityUtils.dpToPx(12f).toInt()
        })
    }

    /**
     * Every row uses this one layout, whatever the viewType.
     */
    override fun getLayoutId(viewType: Int): Int = R.layout.tool_item_sg_home
}
