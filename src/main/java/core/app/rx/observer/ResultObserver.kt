package core.app.rx.observer

import android.util.Log
import io.reactivex.observers.DisposableObserver

/** Hands a result to onSuccess, or its failure with a readable message to onFailure. */
abstract class ResultObserver<T : Any> : DisposableObserver<T>() {
    abstract fun onSuccess(response: T?)

    open fun onFailure(e: Throwable, error: String) {}

    open fun getTag(): String = javaClass.simpleName

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        Log.w(getTag(), e)
        onFailure(e, e.message ?: "")
    }

    override fun onComplete() {}
}
