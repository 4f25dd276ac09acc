package com.app.base.ui.rx

import com.pelmebex.common.log.Logger2
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver

/** Tells the page that the benefits were read (true) or could not be had (false). */
class AdsSubscriber(private val block: Consumer<Boolean>) : DisposableObserver<String>() {
    override fun onNext(t: String) {
        block.accept(true)
    }

    override fun onError(e: Throwable) {
        Logger2.log("PrintedAdsVm loadPrintedAds failed: $e")
        block.accept(false)
    }

    override fun onComplete() {
    }
}
