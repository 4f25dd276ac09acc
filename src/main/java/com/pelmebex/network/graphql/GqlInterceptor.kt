/*
 * Carries the app's Apollo 2 operations over OkHttp itself: the operation builds its own JSON
 * body, the POST runs on the dispatcher, and the operation parses the answer. The chain is never
 * passed on, so this interceptor ends it. Failures are reported as network or parse errors.
 * dispose only silences the callbacks; a request already sent runs to its end.
 */
package com.pelmebex.network.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.exception.ApolloNetworkException
import com.apollographql.apollo.exception.ApolloParseException
import com.apollographql.apollo.interceptor.ApolloInterceptor
import com.apollographql.apollo.interceptor.ApolloInterceptorChain
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.Executor

/**
 * Sends each operation as a JSON POST to the GraphQL server and reads the answer through the
 * operation's own parse(), in place of Apollo's generated-code path.
 */
class GqlInterceptor(private val client: OkHttpClient, private val serverUrl: String) : ApolloInterceptor {
    /**
     * Written by dispose on the caller's thread and read on the dispatcher's, hence volatile.
     */
    @Volatile
    private var disposed = false

    override fun interceptAsync(
        request: ApolloInterceptor.InterceptorRequest,
        chain: ApolloInterceptorChain,
        dispatcher: Executor,
        callBack: ApolloInterceptor.CallBack,
    ) {
        dispatcher.execute {
            val response = try {
                val operation = request.operation
                val body = RequestBody.create(MediaType.parse("application/json"), operation.composeRequestBody().utf8())
                val httpResponse = client.newCall(Request.Builder().url(serverUrl).post(body).build()).execute()
                // use closes the response after parse has read its body, both on success and when
                // parsing throws.
                httpResponse.use {
                    // A non-2xx status such as 500 becomes an IOException, so it takes the
                    // network-failure path as "HTTP 500".
                    if (!httpResponse.isSuccessful) throw IOException("HTTP ${httpResponse.code()}")
                    @Suppress("UNCHECKED_CAST")
                    val parsed = (operation as Operation<Operation.Data, Any, Operation.Variables>)
                        .parse(httpResponse.body()!!.source())
                    ApolloInterceptor.InterceptorResponse(httpResponse, parsed, emptyList())
                }
            } catch (e: IOException) {
                if (!disposed) callBack.onFailure(ApolloNetworkException("GraphQL request failed", e))
                // Returning here skips onResponse and onCompleted, so a failed call gets onFailure
                // alone.
                return@execute
            } catch (e: Exception) {
                // A body that is not JSON (org.json's JSONException is checked) or not of the data's shape.
                if (!disposed) callBack.onFailure(ApolloParseException("GraphQL response could not be parsed", e))
                return@execute
            }
            if (!disposed) {
                callBack.onResponse(response)
                callBack.onCompleted()
            }
        }
    }

    override fun dispose() {
        disposed = true
    }
}
