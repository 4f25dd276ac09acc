package app.common.net.observer

import android.util.Log
import io.reactivex.observers.DisposableObserver

/** Hands a request's result to onSuccess, or its failure with a readable message to onError. */
abstract class ApiObserver<T : Any> : DisposableObserver<T>() {
    abstract fun onSuccess(t: T)

    /** A failed request; observers that name it onFailure get it there. */
    open fun onError(ex: Throwable?, message: String?) {
        onFailure(ex, message)
    }

    open fun onFailure(error: Throwable?, msg: String?) {}

    open fun getTag(): String = javaClass.simpleName

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        Log.w(getTag(), e)
        onError(e, e.message)
    }

    override fun onComplete() {}
}
