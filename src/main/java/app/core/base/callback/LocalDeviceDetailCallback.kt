package app.core.base.callback

import app.api.local.GetLocalPrinterQuery
import app.core.base.util.LocalDeviceManager
import app.core.network.callback.ApiResponseCallback2
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.vm.DeviceSetVm

/**
 * The detail of the LAN printer for the device settings: fills the view model's printer and
 * reports on "deviceset_observer" as the cloud printers' load does (125 refresh, 114 first load,
 * 115 failure). Its state is the connection state of the current local device.
 */
class LocalDeviceDetailCallback(private val vm: DeviceSetVm, private val refresh: Boolean) :
    ApiResponseCallback2<GetLocalPrinterQuery.Printer?>() {
    override fun getTag(): String = "DeviceSetVm loadLocalDeviceDetail"

    override fun onSuccess(t: GetLocalPrinterQuery.Printer?) {
        val printer = vm.mPrinter
        t?.let {
            printer.name = it.name ?: ""
            printer.selected = 1
            printer.admin = if (it.admin == true) 1 else 2
            printer.model = it.model
            printer.printerModelMaker = it.printerModelMaker
            printer.printerModelName = it.printerModelName
            printer.sn = it.sn
            printer.type = it.type
            printer.defaultPrintColor = it.defaultPrintColor
            printer.printOrder = it.printOrder
            printer.quality = it.quality
        }
        printer.state = if (LocalDeviceManager.mCurrentLocalDevice?.isState == true) "online" else "offline"
        post(if (refresh) 125 else 114, null)
    }

    override fun onFailure(throwable: Throwable, errorMessage: String) {
        post(115, errorMessage)
    }

    private fun post(tag: Int, errorMsg: String?) {
        val liveData = EventBus.getDefault().getChannel("deviceset_observer", PrintEventBean::class.java)
        val data = liveData.value ?: PrintEventBean()
        data.eventTag = tag
        if (errorMsg != null) data.errorMsg = errorMsg
        liveData.value = data
    }
}
