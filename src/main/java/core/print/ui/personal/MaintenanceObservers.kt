/*
 * Turn maintenance answers into events on DeviceMaintainVm.maintainEvent: each observer takes the
 * view model's current event, sets its tag and text, and posts it. NozzleCheckObserver and
 * PowerFlushObserver reuse CleanPrinterObserver's tags unchanged.
 */
package core.print.ui.personal

import com.pelmebex.appfile.fragment.BaseObserver
import com.velbedex.personal.viewmodel.DeviceMaintainVm

/** A maintenance command's answer: sent (5), or refused with its message (4). */
open class CleanPrinterObserver(private val vm: DeviceMaintainVm) : BaseObserver<Any>() {
    /**
     * javaClass.simpleName gives each subclass its own tag, e.g. "DeviceMaintainVm
     * NozzleCheckObserver".
     */
    override fun getTag() = "DeviceMaintainVm " + javaClass.simpleName

    override fun onSuccess(response: Any) = post(5, null)

    override fun onFailure(throwable: Throwable, message: String?) = post(4, message)

    /**
     * Passing null on success clears errorMsg rather than leaving the event's previous value.
     */
    protected fun post(tag: Int, message: String?) {
        val event = DeviceMaintainVm.currentEvent(vm)
        event.eventTag = tag
        event.errorMsg = message
        vm.maintainEvent.value = event
    }
}

class NozzleCheckObserver(vm: DeviceMaintainVm) : CleanPrinterObserver(vm)

class PowerFlushObserver(vm: DeviceMaintainVm) : CleanPrinterObserver(vm)

/** The firmware update's answer: its message (6), or the refusal (7). */
class UpdateObserver(private val vm: DeviceMaintainVm) : BaseObserver<String>() {
    override fun getTag() = "DeviceMaintainVm UpdateObserver"

    /**
     * Unlike the other observers, success carries text, which is stored in loadText rather than
     * errorMsg.
     */
    override fun onSuccess(info: String) {
        val event = DeviceMaintainVm.currentEvent(vm)
        event.eventTag = 6
        event.loadText = info
        vm.maintainEvent.value = event
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        val event = DeviceMaintainVm.currentEvent(vm)
        event.eventTag = 7
        event.errorMsg = message
        vm.maintainEvent.value = event
    }
}
