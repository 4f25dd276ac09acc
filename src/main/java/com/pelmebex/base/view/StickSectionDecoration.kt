/*
 * Draws sticky group headers and thin dividers over a RecyclerView, with heights and group names
 * supplied by a DecorationCallBack. getItemOffsets reserves space above each item equal to the
 * callback's decoration height, and onDrawOver paints into that space after the children are
 * drawn. The first visible child gets its group's header pinned near the top, pushed upward when
 * the next item starts another group; later SECTION children draw their own header, and other
 * children get a divider. Within one pass, a group name that is empty or equal to the previous one
 * draws nothing.
 */
package com.pelmebex.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.R
import com.pelmebex.common.utils.DensityUtils

/**
 * 功能描述：吸顶装饰
 */
class StickSectionDecoration(var context: Context, var callBack: DecorationCallBack?) :
    RecyclerView.ItemDecoration() {

    private val mTextPaint: TextPaint = TextPaint()
    private val mFontMetrics: Paint.FontMetrics
    private val mPaint: Paint = Paint()
    private val mDividerPaint: Paint = Paint()

    private var mTextOffsetX = 0f

    init {
        mTextPaint.color = Color.BLACK
        // fontMetrics is taken after textSize is set, so it matches the callback's size; with no
        // callback the text size is 0.
        mTextPaint.textSize = callBack?.getTextSize()?.toFloat() ?: 0f
        mFontMetrics = mTextPaint.fontMetrics

        mPaint.isAntiAlias = true
        mPaint.color = Color.WHITE

        mDividerPaint.isAntiAlias = true
        mDividerPaint.color = ContextCompat.getColor(context, R.color.base_gray_E8)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        // A null callback reserves no space, and headers then draw with zero height.
        outRect.top = callBack?.getDecorationHeight(itemPosition) ?: 0
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val groupCount = state.itemCount
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        var preGroupName: String? = null
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            val topHeight = callBack?.getDecorationHeight(position) ?: 0
            //如果是第0个item我们将特殊处理，因为顶部装饰高度可能有值，也可能无值
            if (i == 0) {
                // The pinned header height comes from adapter position 0.
                val top = callBack?.getDecorationHeight(i) ?: 0
                val groupName: String? = callBack?.getGroupId(position)
                if (TextUtils.isEmpty(groupName) || TextUtils.equals(preGroupName, groupName)) {
                    preGroupName = groupName
                    continue
                }
                val bottom = view.bottom
                var top1 = view.top

                // Takes the larger of the header height and the child's top; for example, a header
                // height of 40 with view.top -10 gives 40.
                top1 = if (top < top1) top1 else top
                var bottoms = bottom.toFloat()
                val tops = top1.toFloat()

                // If the next item starts another group and this child's bottom is above the
                // pinned bottom, the header follows the child up: with bottom 30, bottoms becomes
                // 30 and rectTop is 30 - 40 = -10, so the header slides 10px off screen.
                if (position + 1 < groupCount) {
                    if (callBack?.getGroupId(position + 1) != groupName && bottom < tops) {
                        bottoms = bottom.toFloat()
                    } else {
                        bottoms = tops
                    }
                } else {
                    bottoms = tops
                }

                val rectTop = bottoms - top
                val lefts = left.toFloat()
                val rights = right.toFloat()
                c.drawRect(lefts, rectTop, rights, bottoms, mPaint)
                val text = callBack?.getGroupId(position) ?: ""
                // The text y is a baseline halfway down the header rectangle, for example 20 for a
                // 40-high header at rectTop 0.
                val textTop = rectTop + top / 2f
                c.drawText(text, lefts + mTextOffsetX, textTop, mTextPaint)
                preGroupName = groupName
            } else {
                if (callBack?.getDecorationType(position) === DecorationType.SECTION) {
                    val groupName: String? = callBack?.getGroupId(position)
                    if (TextUtils.isEmpty(groupName) || TextUtils.equals(preGroupName, groupName)) {
                        preGroupName = groupName
                        continue
                    }
                    val bottom = view.top

                    val top1 = topHeight
                    // With view.top 25 and a height of 40, tops is 40 and the header is held at
                    // the top; once view.top passes 40, the header rides on its item.
                    val tops = if (top1 < bottom) bottom.toFloat() else top1.toFloat()
                    // 下一项属于其他分组时，把当前分组标题向上推
                    val tmpBottom = if (position + 1 < groupCount) {
                        // When the next item belongs to another group and view.top has not passed
                        // tops, tmpBottom is view.top, e.g. 25, giving rectTop -15.
                        if (callBack?.getGroupId(position + 1) != groupName && bottom <= tops) {
                            bottom.toFloat()
                        } else {
                            tops
                        }
                    } else {
                        tops
                    }
                    val rectTop = tmpBottom - top1
                    val lefts = left.toFloat()
                    val topFont = rectTop + (top1 / 2f)
                    val groupIdTmp: String? = callBack?.getGroupId(position)
                    val text = groupIdTmp ?: ""
                    c.drawRect(lefts, rectTop, right.toFloat(), tmpBottom, mPaint)
                    c.drawText(text, lefts + mTextOffsetX, topFont, mTextPaint)
                    preGroupName = groupName
                } else {
                    val top = view.top - topHeight
                    // A divider is drawn only when the top of this item's reserved space lies
                    // below position 0's decoration height, keeping it out of the pinned header
                    // band.
                    if (top > callBack?.getDecorationHeight(0) ?: 0) {
                        val startStartDivider = DensityUtils.dpToPx(0.5f)
                        // The 0.5dp divider, with a 1dp corner radius, starts at the middle of the
                        // space reserved above the item.
                        val startEndDivider = view.top.toFloat() - topHeight.toFloat() / 2
                        c.drawRoundRect(
                            left.toFloat(),
                            startEndDivider,
                            right.toFloat(),
                            startEndDivider + startStartDivider,
                            DensityUtils.dpToPx(1f),
                            DensityUtils.dpToPx(1f),
                            mDividerPaint
                        )
                    }
                }
            }
        }
    }
}
