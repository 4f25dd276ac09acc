package core.print.ui.personal

import com.velbedex.personal.viewmodel.DeviceVm
import core.app.rx.observer.ResultObserver

/** The answer to the printer-status switch: a failure is shown through the device list's events. */
class PrinterStatusObserver(private val vm: DeviceVm) : ResultObserver<Boolean>() {
    override fun onSuccess(response: Boolean?) {}

    override fun onFailure(e: Throwable, error: String) {
        DeviceVm.showQueryError(vm, error)
    }

    override fun getTag() = "DeviceVm queryPrinterStatus"
}
