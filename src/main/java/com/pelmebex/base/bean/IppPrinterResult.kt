package com.pelmebex.base.bean

/**
 * The pre-print check of the printer: success, or why not (deviceState 1 no printer, 2 no local
 * device, 3 local device without host, other: offline), the printer's hints, and whether to
 * switch to cloud printing.
 */
class IppPrinterResult @JvmOverloads constructor(val success: Boolean, val deviceState: Int = 0) {
    var switchEc = false
    var hint: Set<String>? = null
    var exception: Throwable? = null

    constructor(success: Boolean, exception: Throwable) : this(success, -1) {
        this.exception = exception
    }

    /** The printer's IPP state: its state, its reasons as sent and as keywords, and the reasons described (the hints). */
    constructor(success: Boolean, printerState: String, status: List<String>, reasons: Set<String>, reason: Set<String>) : this(success, 0) {
        this.printerState = printerState
        this.reasons = reasons
        this.hint = reason
    }

    var printerState: String? = null
    var reasons: Set<String>? = null
}
