package app.core.base.util

import com.velbedex.ec.type.PrinterTypeEnum

/** Printer types as the back end names them. */
object PrinterTypes {
    /** A printer on the user's own network, printed to over IPP. */
    @JvmStatic
    fun isLocalType(type: String?): Boolean = PrinterTypeEnum.LOCAL_PRINTER.rawValue == type

    @JvmStatic
    fun isLocal(type: String?): Boolean = isLocalType(type)
}
