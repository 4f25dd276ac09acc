package com.adprof.sdk

/** How photo orders are printed on the current printer. */
object PrintSettings {
    /**
     * A device that prints the photos itself, without the cloud (a learning machine): the back
     * end's printer types (PrinterTypeEnum: EC, IoT, LAN printer) hold none.
     */
    @JvmStatic
    fun isDirectPrinter(): Boolean = false

    /** Whether a photo of several copies is sent as that many one-copy files (off unless set). */
    @JvmField
    var splitCopies = false

    @JvmStatic
    fun isSplitCopies(): Boolean = splitCopies
}
