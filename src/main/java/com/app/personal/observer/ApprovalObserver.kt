package com.app.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.velbedex.personal.viewmodel.PrintRecordsVm

/** Takes the admin's decision on the record at position: 74 when taken, 75 with the message when refused. */
class ApprovalObserver(private val vm: PrintRecordsVm, private val position: Int) : BaseObserver<Any>() {
    override fun getTag() = "PrintRecordAct VerifyPrintMutation"

    override fun onSuccess(result: Any) {
        val event = PrintRecordsVm.currentBoxEvent(vm)
        event.eventTag = 74
        event.position = position
        vm.recordEvent.value = event
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        val event = PrintRecordsVm.currentBoxEvent(vm)
        event.eventTag = 75
        event.errorMsg = message
        vm.recordEvent.value = event
    }
}
