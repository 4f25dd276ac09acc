package com.pelmebex.tools.ui.errorbook.summary

import app.common.net.observer.ApiObserver

/** The error paper kept: its record's sn to the summary (1), or a failure (2). */
class SummaryCommitObserver(private val vm: SummaryVm) : ApiObserver<String>() {
    override fun onSuccess(t: String) {
        vm.paperRecordSn = t
        vm.updateLiveData(1)
    }

    override fun onFailure(error: Throwable?, msg: String?) {
        vm.updateLiveData(2)
    }
}
