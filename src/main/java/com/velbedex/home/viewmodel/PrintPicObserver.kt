package com.velbedex.home.viewmodel

import app.common.net.observer.ApiObserver
import java.io.File

/** The collage page is drawn to its file: it is kept for printing (3); a failure ends the collage (2). */
class PrintPicObserver(private val vm: PhotoAppendVm) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) {
        t as File
        vm.photoFile = t
        vm.fileName = t.name
        vm.resultLiveData.value = 3
    }

    override fun onError(ex: Throwable?, message: String?) {
        vm.errorMsg = message
        vm.resultLiveData.value = 2
    }
}
