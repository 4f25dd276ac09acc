package com.pelmebex.base.work

import com.pelmebex.network.exception.ServerDataException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Asks for a conversion's result again while the job is still running (code 1004), once a second
 * and at most 60 times; any other failure ends the polling.
 */
class RetryConvertResult : Function<Observable<Throwable>, ObservableSource<*>> {
    private var retries = 0

    override fun apply(errors: Observable<Throwable>): ObservableSource<*> = errors.flatMap { error ->
        if (error is ServerDataException && error.code == 1004 && retries++ < 60) {
            Observable.timer(1, TimeUnit.SECONDS)
        } else {
            Observable.error<Long>(error)
        }
    }
}
