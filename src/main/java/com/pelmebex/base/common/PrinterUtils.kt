package com.pelmebex.base.common

object PrinterUtils {
    /** True when the printer's default print colour is colour ("Color"). */
    @JvmStatic
    fun isColorMode(defaultPrintColor: String?): Boolean = "Color" == defaultPrintColor
}
