package mango.app.base.util

/** The conversion parameters of a document's print settings. */
object PrintParams {
    /** Pages per sheet of the scale setting 1-5: 1, 2, 4, 6 or 8. */
    @JvmStatic
    fun display(scale: Int): String = when (scale) {
        2 -> "2"
        3 -> "4"
        4 -> "6"
        5 -> "8"
        else -> "1"
    }

    /** The pages of the range setting: 1 all, 2 odd, 3 even. */
    @JvmStatic
    fun extract(rangeType: Int): String = when (rangeType) {
        2 -> "odd"
        3 -> "even"
        else -> "all"
    }
}
