/*
 * Flattens pages and subjects into FrameData rectangles, one per subject whose first content entry
 * carries at least four points. Each page's width and height form the reference rect given to that
 * page's frames.
 */
package com.pelmebex.base.bean

import android.content.res.Resources
import android.graphics.RectF
import com.pelmebex.beauty.mistake_frame.FrameData
import com.pelmebex.beauty.mistake_frame.FrameState
import java.io.Serializable

data class AutoFrameEntity(var page_list: ArrayList<AutoFramePageEntity>) : Serializable {

    /**
     * 将自定义的纠错四点对象转换为FrameData列表
     */
    fun convertToFrameDataList(resources: Resources): ArrayList<FrameData> {
        val frameDataList = ArrayList<FrameData>()
        page_list.forEach { page ->
            val frameResolution = RectF(0f, 0f, page.width.toFloat(), page.height.toFloat())

            page.subject_list.forEach { subject ->
                subject.content_list_info.takeIf { it.isNotEmpty() }?.let {
                    it[0]?.pos?.takeIf { pos -> pos.size >= 4 }?.let { pos ->
                        pos.sortBy { point -> point.x }
                        val point0X = pos[0].x
                        val point3X = pos[3].x
                        pos.sortBy { point -> point.y }
                        val point0Y = pos[0].y
                        val point3Y = pos[3].y
                        // Corners (10,20),(110,25),(105,200),(8,210) give left 8, top 20, width
                        // 102 and height 190.
                        val frameData = FrameData.build(
                            resources,
                            point0X.toFloat(),
                            point0Y.toFloat(),
                            (point3X - point0X).toFloat(),
                            (point3Y - point0Y).toFloat(),
                            FrameState.PRE_CHECK
                        )
                        frameData.updateRadio(frameResolution)
                        frameDataList.add(frameData)
                    }
                }
            }
        }
        return frameDataList
    }
}
