package app.core.network.callback

import android.util.Log
import io.reactivex.observers.DisposableObserver

/** Hands a request's result to onSuccess, or its failure with a readable message to onFailure. */
abstract class ApiResponseCallback2<T> : DisposableObserver<T>() {
    open fun getTag(): String = javaClass.simpleName

    abstract fun onSuccess(t: T)

    abstract fun onFailure(throwable: Throwable, errorMessage: String)

    override fun onNext(t: T & Any) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        Log.w(getTag(), e)
        onFailure(e, e.message ?: "")
    }

    override fun onComplete() {}
}
