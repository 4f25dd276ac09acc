/*
 * Binds a grid-entrance row. It copies each child item into an EntranceBean, lays the beans out 10
 * per page in 5 columns, and reports taps to onItemClickListener with the flattened position and
 * the child at that position. itemActionView is backed by a separate field, so it stays null until
 * a caller sets it.
 */
package com.pelmebex.base.ui.floor

import android.view.View
import androidx.databinding.ViewDataBinding
import com.common.base.databinding.GridEntranceBinding
import com.common.base.entrance.EntranceBean
import com.common.base.entrance.IGridItem
import com.pelmebex.base.util.AppUtils
import com.pelmebex.base.R
import com.pelmebex.base.bean.IItemBean

class GridEntranceInject(databind: ViewDataBinding) :
    AbsDataBindInject(databind = databind) {

    private var itemActionView2: View? = null

    override var itemActionView: View?
        get() = itemActionView2
        set(value) {
                itemActionView2 = value
        }

    override fun bindItem(position: Int, item: IItemBean, index: Int) {
        val gridView=(databind as GridEntranceBinding)
        // The else branch removes the white background and padding, so a view bound earlier with
        // them does not keep them.
        if (item.needWhiteBg){
            gridView.root.setBackgroundResource(R.drawable.base_shape_white_10)
            gridView.root.setPadding(0,AppUtils.dp2px(10).toInt(),0,AppUtils.dp2px(10).toInt())
        }else{
            gridView.root.background=null
            gridView.root.setPadding(0,0,0,0)
        }
        val entranceGridAdapter=ArrayList<IGridItem>()
        // A null childrenList gives an empty grid.
        item.childrenList?.forEach {
            val entranceBean= EntranceBean()
            entranceBean.pitId = it.pitId
            entranceBean.icon = it.icon
            entranceBean.route = it.route
            entranceBean.text = it.text
            entranceGridAdapter.add(entranceBean)
        }
        // The click listener reads pageSize back from the grid. With 10, a tap on page 1 at
        // pageIndex 3 reports position 13 and childrenList[13].
        gridView.entranceGrid.pageSize = 10
        gridView.entranceGrid.spanCount = 5
        gridView.entranceGrid.setData(entranceGridAdapter)
        // position in the whole list = page offset + index on the page
        gridView.entranceGrid.setOnItemChildClickListener { page, pageIndex, _ ->
            onItemClickListener?.invoke(gridView.entranceGrid.pageSize * page + pageIndex,item.childrenList?.get(gridView.entranceGrid.pageSize * page + pageIndex)!!)
        }
        // Called after the data, page size and span count are set, so the grid is redrawn with all
        // of them.
        gridView.entranceGrid.refresh()
    }
}
