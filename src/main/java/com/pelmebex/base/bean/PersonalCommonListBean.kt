package com.pelmebex.base.bean

/**
 * One entry of the personal tab's grids: its title, its icon (a picture URL, else a resource), the
 * route it opens with its redirect type, the icon's size in pixels and whether a red dot shows.
 */
data class PersonalCommonListBean(
    var title: String?,
    var imgUrl: String?,
    var imgRes: Int,
    var jumpPath: String?,
    var size: Float,
    var redirectType: Int = -1,
    var showDot: Boolean? = false
)
