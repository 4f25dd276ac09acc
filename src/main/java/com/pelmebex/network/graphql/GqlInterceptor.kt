package com.pelmebex.network.graphql

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.exception.ApolloNetworkException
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
    @Volatile
    private var disposed = false

    override fun interceptAsync(
        request: ApolloInterceptor.InterceptorRequest,
        chain: ApolloInterceptorChain,
        dispatcher: Executor,
        callBack: ApolloInterceptor.CallBack,
    ) {
        dispatcher.execute {
            try {
                val operation = request.operation
                val body = RequestBody.create(MediaType.parse("application/json"), operation.composeRequestBody().utf8())
                val httpResponse = client.newCall(Request.Builder().url(serverUrl).post(body).build()).execute()
                if (!httpResponse.isSuccessful) throw IOException("HTTP ${httpResponse.code()}")
                @Suppress("UNCHECKED_CAST")
                val parsed = (operation as Operation<Operation.Data, Any, Operation.Variables>)
                    .parse(httpResponse.body()!!.source())
                if (!disposed) {
                    callBack.onResponse(ApolloInterceptor.InterceptorResponse(httpResponse, parsed, emptyList()))
                    callBack.onCompleted()
                }
            } catch (e: IOException) {
                if (!disposed) callBack.onFailure(ApolloNetworkException("GraphQL request failed", e))
            }
        }
    }

    override fun dispose() {
        disposed = true
    }
}
