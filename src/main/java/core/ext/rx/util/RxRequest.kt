package core.ext.rx.util

import com.pelmebex.common.log.Logger2
import com.pelmebex.network.ApiClient
import io.reactivex.Observable

/** Runs the request off the main thread and delivers its answer on it. */
fun <T> ApiClient.request(observable: Observable<T>): Observable<T> = schedule(observable)

/** Logs the error of the request before it is handed on. */
fun <T> Observable<T>.withLog(): Observable<T> = doOnError { Logger2.log("request error $it") }
