package app.base.common.printer

import com.pelmebex.base.bean.IppPrinterResult
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.work.IppTransportTask

/**
 * The older screens' pre-print check (the role of PrinterCheckTask.checkDevice): no chosen printer
 * fails with 1; a cloud printer passes, the back end queues the job for it.
 */
object PrinterChecker {
    @JvmStatic
    fun check(transport: IppTransportTask): IppPrinterResult =
        if (UserSession.currentPrinter == null) IppPrinterResult(false, 1) else IppPrinterResult(true)
}
