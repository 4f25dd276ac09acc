package app.base.common.device

import app.base.common.printer.PrinterChecker
import com.pelmebex.base.bean.IppPrinterResult
import com.pelmebex.base.work.IppTransportTask

/** The check of the current printer before a print (the older screens' PrinterChecker). */
object IppDeviceHelper {
    @JvmStatic
    fun queryResult(transport: IppTransportTask): IppPrinterResult = PrinterChecker.check(transport)
}
