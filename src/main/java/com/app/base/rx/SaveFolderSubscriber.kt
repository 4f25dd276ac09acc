package com.app.base.rx

import app.common.net.observer.ApiObserver
import com.pelmebex.base.vm.PaperApiVm

/** The answer to saving a test paper, handed to its view model. */
class SaveFolderSubscriber(private val vm: PaperApiVm) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) = vm.onSaved(null)

    override fun onError(ex: Throwable?, message: String?) = vm.onSaved(ex ?: IllegalStateException(message))
}
