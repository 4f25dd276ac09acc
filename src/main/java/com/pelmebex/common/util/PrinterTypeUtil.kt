package com.pelmebex.common.util

import com.velbedex.ec.type.PrinterTypeEnum

/** What the back end's printer type (PrinterTypeEnum's raw value) means for printing photos. */
object PrinterTypeUtil {
    /** A printer of the user's network, printed to over IPP. */
    @JvmStatic
    fun isIppPrinter(type: String?): Boolean = PrinterTypeEnum.LOCAL_PRINTER.rawValue == type

    /** A printer the phone connects to itself (the LAN printer), so it must be reachable. */
    @JvmStatic
    fun isDirectConnectType(type: String?): Boolean = isIppPrinter(type)

    /** A loose-photo printer: none of the back end's printer types is one. */
    @JvmStatic
    fun isLoosePhotoType(type: String?): Boolean = false

    @JvmStatic
    fun isLoosePhotoDirectType(type: String?): Boolean = false
}
