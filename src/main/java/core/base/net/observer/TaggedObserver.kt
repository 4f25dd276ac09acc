package core.base.net.observer

import com.pelmebex.common.log.Logger2
import io.reactivex.observers.DisposableObserver

/** An observer of one request, named by its tag in the log; a failure comes with its message. */
abstract class TaggedObserver<T> : DisposableObserver<T>() {
    abstract fun getTag(): String

    abstract fun onSuccess(t: T)

    abstract fun onFailure(throwable: Throwable?, msg: String?)

    override fun onNext(t: T & Any) = onSuccess(t)

    override fun onError(e: Throwable) {
        Logger2.log("${getTag()} onError $e")
        onFailure(e, e.message)
    }

    override fun onComplete() {}
}
