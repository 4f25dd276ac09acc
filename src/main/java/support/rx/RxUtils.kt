package support.rx

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.pelmebex.network.ApiClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {
    /** The call's responses as an Observable. */
    @JvmStatic
    fun <T> toObservable(call: ApolloCall<T>): Observable<Response<T>> = Rx2Apollo.from(call)

    /**
     * The GraphQL responses as the client hands them on: a response that carries errors fails with
     * the first error's message (the invalid-session code ends the session).
     */
    @JvmStatic
    fun <T> bindClient(client: ApiClient, observable: Observable<Response<T>>): Observable<Response<T>> =
        client.handleResponseWithoutData(observable)

    /** Runs the work off the main thread and delivers its results on it. */
    @JvmStatic
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> = ApiClient.schedule(observable)

    /** A GraphQL request of the client run off the main thread; an answer with errors fails as bindClient's do. */
    @JvmStatic
    fun <T> applyNewWorkThreadSchedulers(client: ApiClient, observable: Observable<Response<T>>): Observable<Response<T>> =
        bindClient(client, observable).subscribeOn(Schedulers.io())

    /** Delivers the results of a request on the main thread. */
    @JvmStatic
    fun <T> applyCookieCheckSchedulers(observable: Observable<T>): Observable<T> =
        observable.observeOn(AndroidSchedulers.mainThread())

    /** The request again after delayMillis when it fails, at most times more; then its last failure. */
    @JvmStatic
    fun <T> retryWithDelay(times: Int, delayMillis: Long, observable: Observable<T>): Observable<T> =
        observable.retryWhen { errors ->
            errors.zipWith(Observable.range(1, times + 1)) { error, attempt -> error to attempt }
                .flatMap { (error, attempt) ->
                    if (attempt > times) Observable.error<Long>(error)
                    else Observable.timer(delayMillis, java.util.concurrent.TimeUnit.MILLISECONDS)
                }
        }
}
