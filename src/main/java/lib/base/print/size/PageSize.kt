package lib.base.print.size

/** The photo paper sizes whose lists are kept in the database (pic_print) between visits. */
object PageSize {
    private val STORED = setOf("lomo", "_5inch", "_6inch", "_7inch", "_a4", "pic2doc")

    @JvmStatic
    fun isStored(sizeType: String?): Boolean = sizeType in STORED
}
