package modules.app.base.util

import core.common.base.util.PageSizeUtil

/** The print sizes of the photo paper size types. */
object SizeUtils {
    /** Width and height of the paper size type, in print pixels. */
    @JvmStatic
    fun parseSize(sizeType: String?): FloatArray = PageSizeUtil.getPageSize(sizeType)

    /** The key the back end files the border templates of the size under ("_6inch" → "6inch"). */
    @JvmStatic
    fun toTypeKey(sizeType: String?): String = (sizeType ?: "").trimStart('_')
}
