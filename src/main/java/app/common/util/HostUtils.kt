package app.common.util

/** Checks of printer host names. */
object HostUtils {
    private val HOST = Regex("^[A-Za-z0-9]([A-Za-z0-9-]{0,62})(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,62}))*\\.?$")

    /** Whether the text is a well-formed DNS host name, such as "EPSON123.local.". */
    @JvmStatic
    fun isValidHost(host: String?): Boolean = host != null && HOST.matches(host)
}
