package com.pelmebex.common.util

import com.pelmebex.datasql.bean.PicPrintBean

/** The picture the photo shows in its current edition: erased (colour 3), sharpened (4), else as edited. */
val PicPrintBean.displayPath: String?
    get() = when (color) {
        3 -> editedBwPath
        4 -> editedPowerPath
        else -> null
    } ?: editedPath

/** The list's items as the class (each must be one), in a new list. */
fun <T> List<*>.castList(cls: Class<T>): ArrayList<T> = mapTo(ArrayList()) { cls.cast(it) }
