/*
 * One recognized page. Its width and height set the reference rect for its frames in
 * AutoFrameEntity, and its subjects supply the corner points.
 */
package com.pelmebex.base.bean

import java.io.Serializable

data class AutoFramePageEntity(

        // 文档旋转角度
        var angle: String,
        var doc_index: Int,
        // 以下两个为图片所传参数
        var height: Int,
        var width: Int,

        // 以下为原始图片宽高
        var orgHeight: Int,
        var orgWidth: Int,
        // 以下为四角坐标
        var subject_list: ArrayList<AutoFrameSubjectEntity>) : Serializable
