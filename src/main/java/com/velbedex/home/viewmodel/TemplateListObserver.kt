package com.velbedex.home.viewmodel

import app.common.net.observer.ApiObserver

/** The collage templates are parsed: 1 when there are some, -2 when none came or the call failed (the screen falls back). */
class TemplateListObserver(private val vm: PhotoAppendVm) : ApiObserver<Any>() {
    override fun onSuccess(t: Any) {
        vm.resultLiveData.value = if (t == true) 1 else -2
    }

    override fun onError(ex: Throwable?, message: String?) {
        vm.resultLiveData.value = -2
    }
}
