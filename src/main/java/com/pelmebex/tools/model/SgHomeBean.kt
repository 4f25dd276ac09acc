package com.pelmebex.tools.model

import com.pelmebex.base.bean.IItemBean

/**
 * A study guide: cover, title and description, its sections (floors of SgHomeItemBean), whether
 * it is sold as a package, whether the user paid, its price in yuan and its end (a timestamp).
 */
class SgHomeBean(
    var id: String?,
    var title: String?,
    var desc: String?,
    var image: String?,
    var floors: List<IItemBean>?,
    var isPay: Boolean?,
    var packaged: Boolean?,
    var printY: String?,
    var endTime: String?,
)
