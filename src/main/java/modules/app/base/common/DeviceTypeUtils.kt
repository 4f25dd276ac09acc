package modules.app.base.common

object DeviceTypeUtils {
    /** The type the back end gives a LAN printer that the user bound as a local (IPP) printer. */
    const val LOCAL_PRINTER = "local_printer"

    @JvmStatic
    fun isLocalPrinter(type: String?): Boolean = LOCAL_PRINTER.equals(type, ignoreCase = true)
}
