package lib.app.base.util

/** The states the back end reports for a printer. */
object PrinterStateUtils {
    @JvmStatic
    fun isOnline(state: String?): Boolean = state == "online"
}
