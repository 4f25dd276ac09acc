package app.shared.common.util

import com.pelmebex.common.log.Logger2

/** Logs what the user did on a screen, with the values that go with it. */
object EventLogger {
    @JvmStatic
    fun log(event: String, vararg values: Any?) {
        Logger2.log(if (values.isEmpty()) event else event + " " + values.joinToString(","))
    }

    /** The request as it is; its subscription is what the caller keeps. */
    @JvmStatic
    fun <T> wrap(observable: io.reactivex.Observable<T>): io.reactivex.Observable<T> = observable

    /** The request run off the main thread by the client, with its result on the main thread. */
    @JvmStatic
    fun <T> attachClient(client: com.pelmebex.network.ApiClient, observable: io.reactivex.Observable<T>): io.reactivex.Observable<T> =
        client.schedule(observable)

    /** The request as the client scheduled it; its subscription is what the caller keeps. */
    @JvmStatic
    fun <T> compose(observable: io.reactivex.Observable<T>): io.reactivex.Observable<T> = observable
}
