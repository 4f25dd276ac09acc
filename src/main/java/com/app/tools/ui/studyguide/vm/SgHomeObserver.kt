package com.app.tools.ui.studyguide.vm

import android.util.Log
import com.pelmebex.tools.ui.study_guide.vm.SgHomeVm
import io.reactivex.observers.DisposableObserver

/** Tells the guide screen whether its study guide loaded (true) or not (false). */
class SgHomeObserver(private val vm: SgHomeVm) : DisposableObserver<Boolean>() {
    override fun onNext(loaded: Boolean) {
        vm.liveData.value = loaded
    }

    override fun onError(e: Throwable) {
        Log.w("SgHomeObserver", e)
        vm.liveData.value = false
    }

    override fun onComplete() {}
}
