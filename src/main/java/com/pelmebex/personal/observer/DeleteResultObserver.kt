package com.pelmebex.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.personal.viewmodel.DownloadRecordsVm

/** Hands the screen whether a download record was removed; a failure's message is kept as vm.errorMsg. */
class DeleteResultObserver(private val result: (Boolean) -> Unit, private val vm: DownloadRecordsVm) :
    BaseObserver<Boolean>() {
    override fun getTag() = "DownloadRecordAct DeleteDownloadRecordMutation"

    override fun onSuccess(removed: Boolean) = result(removed)

    override fun onFailure(throwable: Throwable, message: String?) {
        vm.errorMsg = message
        result(false)
    }
}
