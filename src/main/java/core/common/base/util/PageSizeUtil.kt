package core.common.base.util

/**
 * The print size in pixels (300 dpi) of each photo paper size type. A4 and documents are 2480 x
 * 3508; 7" is 5 x 7 in, 6" 4 x 6 in, 5" 3.5 x 5 in; lomo cards 3 x 4 in.
 */
object PageSizeUtil {
    @JvmStatic
    fun getPageSize(sizeType: String?): FloatArray = when (sizeType) {
        "_7inch" -> floatArrayOf(1500f, 2100f)
        "_6inch" -> floatArrayOf(1200f, 1800f)
        "_5inch" -> floatArrayOf(1050f, 1500f)
        "lomo" -> floatArrayOf(900f, 1200f)
        else -> floatArrayOf(2480f, 3508f)
    }
}
