package mango.framework.rx.helper

import com.pelmebex.network.ApiClient
import io.reactivex.Observable

/** Rx wiring of the app's requests. */
object RxHelper {
    /** The request as it is; its subscription is what the caller keeps. */
    @JvmStatic
    fun <T> wrapRequest(observable: Observable<T>): Observable<T> = observable

    /** The request run off the main thread by the client, with its result on the main thread. */
    @JvmStatic
    fun <T> applyClient(client: ApiClient, observable: Observable<T>): Observable<T> = client.schedule(observable)
}
