package common.app.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.velbedex.personal.viewmodel.DeviceSetVm

/** The device's answer to a rename: the name it now has is kept (110), or the refusal is told (111). */
class DeviceSetObserver(private val vm: DeviceSetVm) : BaseObserver<String>() {
    override fun getTag() = "DeviceSetVm DeviceUpdateMutation"

    override fun onSuccess(name: String) {
        vm.printerBean.name = name
        DeviceSetVm.post(vm, 110, null)
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        DeviceSetVm.post(vm, 111, message)
    }
}
