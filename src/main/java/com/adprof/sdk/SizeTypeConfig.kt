package com.adprof.sdk

/** What a photo size (the size type of the picked photos) means for its print order. */
object SizeTypeConfig {
    /** The order's sales channel: the size type it was printed at. */
    @JvmStatic
    fun getSalesChannel(sizeType: String?): String? = sizeType

    /** The back end's order type of a photo order. */
    @JvmStatic
    fun getOrderType(sizeType: String?): String = "photo"

    /** Whether the local copies of the photos go once the order is made (kept). */
    @JvmStatic
    fun canDelPrintPhoto(): Boolean = false

    /** Whether the back end makes a new picture to print of this size, to be downloaded (it prints the photo as sent). */
    @JvmStatic
    fun needDownloadNewPhoto(sizeType: String?): Boolean = false

    /** Whether photos of this size skip the photo check (none do). */
    @JvmStatic
    fun isSkipLegalityCheck(sizeType: String?): Boolean = false
}
