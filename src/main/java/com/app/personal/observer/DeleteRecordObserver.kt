package com.app.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.velbedex.personal.viewmodel.PrintRecordsVm

/** Takes the answer to deleting the record at position: 76 when deleted, 75 with the message when refused. */
class DeleteRecordObserver(private val vm: PrintRecordsVm, private val position: Int) : BaseObserver<Any>() {
    override fun getTag() = "PrintRecordAct DeletePrintRecordMutation"

    override fun onSuccess(result: Any) {
        val event = PrintRecordsVm.currentBoxEvent(vm)
        event.eventTag = 76
        event.position = position
        vm.recordEvent.postValue(event)
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        val event = PrintRecordsVm.currentBoxEvent(vm)
        event.eventTag = 75
        event.errorMsg = message
        vm.recordEvent.postValue(event)
    }
}
