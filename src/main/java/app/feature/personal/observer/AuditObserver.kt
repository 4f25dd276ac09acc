package app.feature.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.velbedex.personal.viewmodel.DeviceSetVm

/** The back end's answer to the audit-free switch: kept on the printer (116), or refused (117). */
class AuditObserver(private val vm: DeviceSetVm) : BaseObserver<Boolean>() {
    override fun getTag() = "DeviceSetVm BaseSetRequest"

    override fun onSuccess(auditFree: Boolean) {
        vm.printerBean.auditFree = if (auditFree) 1 else 2
        DeviceSetVm.post(vm, 116, null)
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        DeviceSetVm.post(vm, 117, message)
    }
}
