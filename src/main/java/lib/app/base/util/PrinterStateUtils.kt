package lib.app.base.util

object PrinterStateUtils {
    /** The back end's state of a printer that takes jobs now. */
    @JvmStatic
    fun isOnline(state: String?): Boolean = "online".equals(state, ignoreCase = true)
}
