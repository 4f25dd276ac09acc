package support.rx

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Observable

object RxUtils {
    /** The call's responses as an Observable. */
    @JvmStatic
    fun <T> toObservable(call: ApolloCall<T>): Observable<Response<T>> = Rx2Apollo.from(call)
}
