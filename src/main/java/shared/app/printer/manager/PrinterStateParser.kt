package shared.app.printer.manager

/** Reads a printer's IPP printer-state-reasons: the keywords, and what they mean to the user. */
object PrinterStateParser {
    private val DESCRIPTIONS = linkedMapOf(
        "media-empty" to "打印机缺纸",
        "media-needed" to "打印机缺纸",
        "media-jam" to "打印机卡纸",
        "toner-empty" to "墨粉用尽",
        "marker-supply-empty" to "墨水用尽",
        "door-open" to "打印机机盖打开",
        "cover-open" to "打印机机盖打开",
        "offline" to "打印机离线",
        "paused" to "打印机已暂停",
        "shutdown" to "打印机已关机",
    )

    /** The keyword of a reason, without its -error, -warning or -report severity. */
    private fun keyword(reason: String): String = reason.removeSuffix("-error").removeSuffix("-warning").removeSuffix("-report")

    /** The reasons' keywords ("none" is no reason). */
    @JvmStatic
    fun collectReasons(status: List<String>): Set<String> =
        status.map { keyword(it) }.filter { it != "none" }.toCollection(LinkedHashSet())

    /** What the known reasons mean; reports (-report) only when asked for. */
    @JvmStatic
    fun describeReasons(status: List<String>, includeReports: Boolean): MutableSet<String> =
        status.filter { includeReports || !it.endsWith("-report") }
            .mapNotNull { DESCRIPTIONS[keyword(it)] }.toCollection(LinkedHashSet())
}
