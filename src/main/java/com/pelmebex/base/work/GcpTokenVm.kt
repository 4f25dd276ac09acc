/*
 * Fetches a GCP token with a GraphQL query and saves it to TokenStore. requestToken wraps the
 * Apollo query in an Rx observable and sends it through the client's request helper. It then maps
 * the response with TokenExtractor, logs the stream and subscribes TokenLoadObserver, keeping the
 * subscription in observerLog. The token is saved inside the map step, before the observer
 * receives the string.
 */
package com.pelmebex.base.work

import android.app.Application
import androidx.hilt.lifecycle.ViewModelInject
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import core.base.net.observer.TaggedObserver
import core.base.sdk.auth.TokenStore
import com.pelmebex.common.log.Logger2
import core.ext.rx.util.request
import core.ext.rx.util.withLog
import core.module.graphql.GcpTokenQuery
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.functions.Function

class GcpTokenVm
@ViewModelInject constructor(
    application: Application,
    apolloApi: ApolloClient
) : BaseViewModel(application, apolloApi) {

    fun requestToken() {
        GcpTokenQuery.builder()
        val query = GcpTokenQuery()
        val observable = Rx2Apollo.from(apolloApi.query(query))
        // getClient() is asserted non-null, so a null client throws NullPointerException before
        // the query is sent.
        val client = ApiClient.getClient()!!
        observerLog = client.request(observable).map(TokenExtractor)
            .withLog()
            .subscribeWith(TokenLoadObserver())
    }

    class TokenLoadObserver : TaggedObserver<String?>() {
        override fun getTag(): String = "GcpVm loadToken"

        override fun onSuccess(t: String?) {
        }

        override fun onFailure(throwable: Throwable?, msg: String?) {
        }
    }

    object TokenExtractor : Function<Response<GcpTokenQuery.Data>, String> {
        override fun apply(it: Response<GcpTokenQuery.Data>): String {
            var token = ""
            // Every TokenItem is saved in turn and the last one decides the result. For items
            // [TokenItem(value "a", expiresIn 3600), TokenItem(value null)], it saves ("a", 3600),
            // then (null, 0), and returns "". Null data, result or items skip the loop and also
            // return "".
            it.data?.result?.items?.let {
                for (node in it) {
                    if (node is GcpTokenQuery.TokenItem) {
                        val tokenInfo = node.token
                        Logger2.log("GcpVm expiresIn=${tokenInfo?.expiresIn}")
                        TokenStore.saveToken(tokenInfo?.value, tokenInfo?.expiresIn?.toLong() ?: 0L)
                        token = tokenInfo?.value ?: ""
                    }
                }
            }
            return token
        }
    }

    /** The back end's serial of the printer being bound, from its support check. */
    var deviceSn: String? = null
}
