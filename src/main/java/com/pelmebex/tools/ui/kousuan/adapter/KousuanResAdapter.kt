/*
 * Shows a list of categories in which each row owns a nested ChildAdapter for its child items.
 * Tapping a row toggles its unflod flag, and the expand button sets showMore; both rebind only
 * that row. A collapsed row shows no children, while an expanded one shows the first three until
 * showMore is set. The shared lambdas scan every category's children, so they count the selected
 * types and report the running total through clickNumListener. getSelectedExercise turns the same
 * selection into request entries.
 */
package com.pelmebex.tools.ui.kousuan.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.tools.R
import com.pelmebex.tools.databinding.ToolItemKousuanResBinding
import com.pelmebex.tools.model.KousuanCategories
import com.pelmebex.tools.model.KousuanChildBean
import com.pelmebex.tools.model.RqExerciseData
import com.pelmebex.base.adapter.DataListAdapter

class KousuanResAdapter(val context: Context) :
    DataListAdapter<KousuanCategories, ToolItemKousuanResBinding>() {
    /**
     * Handed unchanged to each ChildAdapter and null until the caller assigns it.
     */
    var hasChoosen3Pages: (() -> Boolean)? = null
    var clickNumListener:((num:Int)->Unit)? = null
    var clickAddListener:((KousuanChildBean)->Unit)? = null
    var clickLessListener:((KousuanChildBean)->Unit)? = null
    /**
     * Counts children with currentNum above zero across all categories; two picked in one category
     * plus one in another gives 3, so it returns true, and null data gives 0 and false.
     */
    val hasChoosen3Types:()->Boolean = {
        var num = 0
        data?.forEach { categoryes->
            num += categoryes.children.count { it.currentNum>0 }
        }
        num>=3
    }
    /**
     * Sums currentNum over every selected child (2 and 5 give 7) and pushes the total to
     * clickNumListener; it returns Unit so it fits ChildAdapter's callback slot.
     */
    val hasChooseenTotalNum = {
        var total = 0
        data?.forEach { kousuanCategories ->
            kousuanCategories.children.filter { it.currentNum>0 }.forEach {child->
                total+= child.currentNum
            }
        }
        clickNumListener?.invoke(total)
        Unit
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.tool_item_kousuan_res
    }

    override fun convert(holder: ViewHolder<*>, item: KousuanCategories, position: Int) {
        val categories = item
        val itemBinding = holder.binding as ToolItemKousuanResBinding
        // Built anew on every bind, and the click listeners are passed by their current values, so
        // listeners assigned later only reach rows bound after that.
        val childBean = ChildAdapter(
            context,
            hasChoosen3Types,
            hasChoosen3Pages,
            hasChooseenTotalNum,
            clickAddListener,
            clickLessListener
        )

        // Each handler indexes data by the position captured at bind time and then redraws that
        // one row.
        itemBinding.root.setOnClickListener {
            data[position].unflod = !data[position].unflod
            notifyItemChanged(position)
        }
        itemBinding.expandButton.setOnClickListener {
            data[position].showMore = true
            notifyItemChanged(position)
        }
        // The arrow sits at 0 degrees when expanded and is flipped to 180 when collapsed.
        itemBinding.arrow.rotation = if (categories.unflod) 0f else 180f
        GlideImageLoader.get().loadImage(context, categories.icon, itemBinding.icon)
        itemBinding.title.text = categories.name
        itemBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        itemBinding.recyclerView.adapter = childBean
        // Starts empty so a collapsed row clears the nested list instead of keeping children from
        // an earlier bind.
        var children: List<KousuanChildBean> = arrayListOf()
        if (categories.unflod) {
            itemBinding.moreView.visibility =
                if (!categories.showMore && categories.children.size > 3) View.VISIBLE else View.GONE
            // With 5 children and showMore false, only the first 3 are shown and moreView is
            // visible; after the expand button is tapped, all 5 show and moreView is hidden.
            children =
                if (categories.children.size > 3 && !categories.showMore) {
                    categories.children.subList(0, 3)
                } else {
                    categories.children
                }
        } else {
            itemBinding.moreView.visibility = View.GONE
        }
        childBean.setData(children)
    }

    /**
     * Emits one entry per selected child in category order and skips children whose currentNum is
     * zero.
     */
    fun getSelectedExercise(): MutableList<RqExerciseData> {
        val exercises = arrayListOf<RqExerciseData>()
        data?.forEach { kousuanCategories ->
            kousuanCategories.children.filter { it.currentNum>0 }.forEach {
                exercises.add(RqExerciseData(it.id ?: "", it.currentNum))
            }
        }
        return exercises
    }
}
