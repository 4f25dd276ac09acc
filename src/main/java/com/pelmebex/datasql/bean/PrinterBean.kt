package com.pelmebex.datasql.bean

import java.io.Serializable

// 打印机信息
data class PrinterBean(
    var name: String,
    var selected: Int,
    var auditFree: Int,
    var admin: Int,
    var marginFree : Int,
    var model : String?,
    var printerModelIconUrl: String?,
    var printerModelMaker: String?,
    var printerModelName : String?,
    var version : String?,
    var state : String?,
    var shareQrcode : String?,
    var sn : String?,
    var type : String?,
    var iconUrl : String?,
    var connectThrough : String?,
    var quality : String?,
    var printOrder : String?,
    var deviceId : String?,
    var serialNumber : String?,
    var defaultPrintColor: String?,
    var printerPingDelay: Int,
    var printerConnect: Int,
    var printerStateReasons: String?,
    var capability : PrinterCapability?
) :
    Serializable {
        companion object {
            const val PRINTER_VALUE_ONE = 1
            const val PRINTER_VALUE_TWO = 2
            const val PRINTER_VALUE_THREE = 3
        }
    /**
     * No-arg constructor sets selected, auditFree, admin and marginFree to 1, ping delay and
     * connect to 0; model, version, shareQrcode, iconUrl, connectThrough and capability stay null,
     * other strings empty.
     */
    constructor() : this( "" , 1, 1, 1, 1,null, null,"","" ,null, "", null, "", "", null, null, "", "", "", "", "",0, 0, "", null)

    /** 1 for a printer that prints black and white only, 2 otherwise. */
    var monoPrinter = 2

    /** Whether the printer can also scan. */
    var supportScan = false

    /** The printer's address on its network, as the back end reports it. */
    var ip: String? = null

    /** The sn of the service the printer is served by. */
    var serviceSn: String? = null
}
