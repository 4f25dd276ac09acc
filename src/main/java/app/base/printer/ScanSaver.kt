package app.base.printer

/** The scanner services found beside the user's printers, by host name. */
class ScanSaver private constructor() {
    data class ScanService(val host: String?, val scheme: String, val port: Int, val profile: String)

    val scanners = HashMap<String?, ScanService>()

    fun save(host: String?, scheme: String, port: Int, profile: String) {
        scanners[host] = ScanService(host, scheme, port, profile)
    }

    companion object {
        @JvmStatic
        val instance = ScanSaver()
    }
}
