package com.pelmebex.tools.support.errorbook.adapter

import app.common.net.observer.ApiObserver
import com.pelmebex.tools.ui.errorbook.list.ErrorBookListVm

/** The answer to marking mistakes of the list: 217 (marked) to the list's screen, or its error (-6). */
class ErrorBookSubscriber(private val vm: ErrorBookListVm) : ApiObserver<Boolean>() {
    override fun onSuccess(t: Boolean) {
        vm.mErrorListLive.value = vm.getValue(vm.mErrorListLive).apply { eventTag = 217 }
    }

    override fun onFailure(error: Throwable?, msg: String?) {
        vm.postErrorEvent(msg)
    }

    override fun getTag(): String = "ErrorBookListVm markErrorBooks"
}
