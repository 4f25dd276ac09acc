package lib.base.print.size

/** The photo paper sizes whose lists are kept in the database (pic_print) between visits. */
object PageSize {
    private val STORED = setOf("lomo", "_5inch", "_6inch", "_7inch", "_a4", "pic2doc")

    @JvmStatic
    fun isStored(sizeType: String?): Boolean = sizeType in STORED

    /** The full-size pixels (width, height) of a page: the A4 document page of the editors (2520 x 3564). */
    @JvmStatic
    fun sizeOf(sizeType: String?): FloatArray = floatArrayOf(2520f, 3564f)
}
