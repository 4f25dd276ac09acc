package app.feature.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.velbedex.personal.viewmodel.DeviceSetVm

/** The back end's answer to the margin-free switch: kept on the printer (116), or refused (121). */
class MarginObserver(private val vm: DeviceSetVm) : BaseObserver<Boolean>() {
    override fun getTag() = "DeviceSetVm PrintSetRequest"

    override fun onSuccess(marginFree: Boolean) {
        vm.printerBean.marginFree = if (marginFree) 1 else 2
        DeviceSetVm.post(vm, 116, null)
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        DeviceSetVm.post(vm, 121, message)
    }
}
