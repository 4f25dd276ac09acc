package com.pelmebex.network

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.network.okHttpClient
import com.pelmebex.network.exception.ServerDataException

/**
 * The app's Apollo 3 client (the newer photo printing's), on the same GraphQL server and HTTP
 * client as the Apollo 2 one: it follows the network_base_url setting as ApiClient does.
 */
object Apollo3Client {
    private var client: ApolloClient? = null
    private var builtFor: String? = null

    @JvmStatic
    @Synchronized
    fun get(): ApolloClient {
        val url = ApiClient.serverUrl(-1)
        if (url != builtFor || client == null) {
            builtFor = url
            client = ApolloClient.Builder().serverUrl(url).okHttpClient(ApiClient.okHttp()).build()
        }
        return client!!
    }

    /** Passes an answer on, or fails with its first error (the invalid-token code ends the session). */
    @JvmStatic
    fun <D : Operation.Data> dataErrorHandler(): io.reactivex.functions.Function<ApolloResponse<D>, ApolloResponse<D>> =
        io.reactivex.functions.Function { response ->
            val error = response.errors?.firstOrNull()
            if (error != null || response.data == null) {
                val code = (error?.extensions?.get("code") as? Number)?.toInt() ?: -1
                val info = ApiClient.requestInfo
                if (info != null && code == info.invalidTokenCode()) info.invalidSession()
                throw ServerDataException(error?.message ?: "empty data", code)
            }
            response
        }
}
