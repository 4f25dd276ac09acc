package com.pelmebex.base.bean

/** One entry of a two- or three-level picker (province/city/area, grade/subject, stage): a name, its id and its children. */
data class ProvinceBean(
    var name: String?,
    var id: String?,
    var isSelected: Boolean = false,
    var children: MutableList<ProvinceBean>? = null
)
