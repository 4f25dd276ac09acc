package com.pelmebex.base.work

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/** retryWhen's rule: tries again after delayMillis, at most times times, then fails with the last error. */
class RetryWithTimesFlow(private val times: Int, private val delayMillis: Long) :
    Function<Flowable<out Throwable>, Publisher<*>> {
    private var retries = 0

    override fun apply(errors: Flowable<out Throwable>): Publisher<*> = errors.flatMap { error ->
        if (++retries <= times) Flowable.timer(delayMillis, TimeUnit.MILLISECONDS) else Flowable.error<Long>(error)
    }
}
