package lib.common.base.util

object ColorUtils {
    /** A printer whose default print colour is "Color" prints in colour. */
    @JvmStatic
    fun isColorPrint(defaultPrintColor: String?): Boolean = "Color".equals(defaultPrintColor, ignoreCase = true)
}
