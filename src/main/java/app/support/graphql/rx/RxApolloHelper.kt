package app.support.graphql.rx

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Observable

/** A GraphQL call as an Observable of its response. */
object RxApolloHelper {
    @JvmStatic
    fun <T> from(call: ApolloCall<T>): Observable<Response<T>> = Rx2Apollo.from(call)
}
