package com.pelmebex.network.errorhandler

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/** Hands a failed Flowable request's error on to its subscriber, with a message it can show. */
class FlowableErrorHandler<T> : Function<Throwable, Publisher<T>> {
    override fun apply(throwable: Throwable): Publisher<T> = Flowable.error(ErrorMessages.readable(throwable))
}

/** Hands a failed Observable request's error on to its observer, with a message it can show. */
class ObservableErrorHandler<T> : Function<Throwable, io.reactivex.ObservableSource<T>> {
    override fun apply(throwable: Throwable): io.reactivex.ObservableSource<T> =
        io.reactivex.Observable.error(ErrorMessages.readable(throwable))
}

internal object ErrorMessages {
    /** The error itself where it has a message, else one naming its kind. */
    fun readable(throwable: Throwable): Throwable =
        if (!throwable.message.isNullOrEmpty()) throwable else IllegalStateException(throwable.javaClass.simpleName, throwable)
}
