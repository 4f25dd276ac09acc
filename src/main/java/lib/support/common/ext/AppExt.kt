package lib.support.common.ext

import com.alibaba.android.arouter.launcher.ARouter
import com.apollographql.apollo.api.Response
import com.pelmebex.network.ApiClient
import io.reactivex.Observable
import support.rx.RxUtils

/** The finish page's request and route helpers. */
object AppExt {
    /** A query's responses as the client hands them on (a response with errors fails). */
    @JvmStatic
    fun <T> wrapQuery(client: ApiClient, observable: Observable<Response<T>>): Observable<Response<T>> =
        RxUtils.bindClient(client, observable)

    /** Runs the query off the main thread, its result on it. */
    @JvmStatic
    fun <T> finishQuery(observable: Observable<T>): Observable<T> = RxUtils.applySchedulers(observable)

    /** A mutation's responses as the client hands them on, run off the main thread. */
    @JvmStatic
    fun <T> wrapMutation(client: ApiClient, observable: Observable<Response<T>>): Observable<Response<T>> =
        RxUtils.applySchedulers(RxUtils.bindClient(client, observable))

    /** Opens the screen of the route. */
    @JvmStatic
    fun navigateTo(path: String) {
        ARouter.getInstance().build(path).navigation()
    }
}
