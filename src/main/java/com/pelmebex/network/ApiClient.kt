package com.pelmebex.network

import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.user.UserSession
import com.pelmebex.network.bean.BaseResponse
import com.pelmebex.network.bean.ICommonRequestInfo
import com.pelmebex.network.exception.ServerDataException
import com.pelmebex.network.graphql.GqlInterceptor
import core.print.base.prefs.PreferenceUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's network clients. Server keys: -1 GraphQL, -2 REST, -3 printer box, -4 socket,
 * -5 cloud. The servers come from the request info (release, or debug when the environment switch
 * "network_environment_type" is set), or all from the base URL stored under "network_base_url".
 */
object ApiClient {
    @JvmStatic
    var httpClient: OkHttpClient? = null

    @JvmStatic
    var requestInfo: ICommonRequestInfo? = null
        private set

    private var apolloClient: ApolloClient? = null
    private var retrofit: Retrofit? = null
    private var builtFor: String? = null

    @JvmStatic
    fun setCommonRequestInfo(info: ICommonRequestInfo) {
        requestInfo = info
    }

    @JvmStatic
    fun getClient(): ApiClient = this

    @JvmStatic
    fun serverUrl(key: Int): String {
        // The printer box answers on the Wi-Fi it opens; the "network_box_url" setting puts it at another address.
        if (key == -3) PreferenceUtil.getString("network_box_url").let { if (!it.isNullOrEmpty()) return it }
        val base = PreferenceUtil.getString("network_base_url")
        if (!base.isNullOrEmpty()) {
            return when (key) {
                -1 -> base + "graphql/"
                -3 -> base + "box/"
                -4 -> base.replaceFirst("http", "ws") + "cable"
                else -> base
            }
        }
        val info = requestInfo!!
        val servers = if (info.getTestTag() != 0) info.getDebugServer() else info.getReleaseServer()
        return servers[key] ?: ""
    }

    /** The shared HTTP client, with the app's auth, version and platform headers. */
    @JvmStatic
    fun okHttp(): OkHttpClient = (httpClient ?: OkHttpClient()).newBuilder().addInterceptor { chain ->
        val builder = chain.request().newBuilder()
        requestInfo?.let { info ->
            if (!UserSession.authToken.isNullOrEmpty()) builder.header("Authorization", info.getAccessToken())
            builder.header(info.versionHeadKey(), appVersion(info))
            builder.header("Platform", info.platformHead())
        }
        chain.proceed(builder.build())
    }.build()

    private fun appVersion(info: ICommonRequestInfo): String = try {
        val context = info.context()
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    @Synchronized
    private fun rebuildIfMoved() {
        val url = serverUrl(-1) + serverUrl(-2)
        if (url != builtFor) {
            builtFor = url
            val client = okHttp()
            val graphqlUrl = serverUrl(-1)
            apolloClient = ApolloClient.builder().serverUrl(serverUrl(-1)).okHttpClient(client)
                // One interceptor per call: a call's dispose() (Rx disposing a finished zip's other
                // sources cancels them) must not silence the answers of the calls after it.
                .addApplicationInterceptorFactory(object : com.apollographql.apollo.interceptor.ApolloInterceptorFactory {
                    override fun newInterceptor(
                        logger: com.apollographql.apollo.api.internal.ApolloLogger,
                        operation: com.apollographql.apollo.api.Operation<*, *, *>,
                    ): com.apollographql.apollo.interceptor.ApolloInterceptor = GqlInterceptor(client, graphqlUrl)
                }).build()
            retrofit = Retrofit.Builder().baseUrl(serverUrl(-2)).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        }
    }

    @JvmStatic
    fun getApolloClient(): ApolloClient {
        rebuildIfMoved()
        return apolloClient!!
    }

    fun <T> createService(service: Class<T>): T {
        rebuildIfMoved()
        return retrofit!!.create(service)
    }

    /** Runs the request off the main thread and delivers on it. */
    fun <T> schedule(observable: Observable<T>): Observable<T> =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Runs a REST request off the main thread and hands on its result; an error code becomes a
     * ServerDataException, and the invalid-token code ends the session.
     */
    fun <T : Any> transformRequest(observable: Observable<BaseResponse<T>>): Observable<T> =
        schedule(observable.map { response ->
            if (response.code != 0) {
                val info = requestInfo
                if (info != null && response.code == info.invalidTokenCode()) info.invalidSession()
                throw ServerDataException(response.message, response.code)
            }
            response.res ?: throw ServerDataException("empty result", response.code)
        })

    /** The open web sockets by name, which the main screen cancels when it goes. */
    @JvmField
    val socketMap: MutableMap<String, okhttp3.WebSocket?> = HashMap()

    /** Passes an answer of the REST back end on, or fails with its error code (the invalid-token code ends the session). */
    fun <T> getAppDataErrorHandler(): io.reactivex.functions.Function<BaseResponse<T>, BaseResponse<T>> =
        io.reactivex.functions.Function { response ->
            if (response.code != 0) {
                val info = requestInfo
                if (info != null && response.code == info.invalidTokenCode()) info.invalidSession()
                throw ServerDataException(response.message, response.code)
            }
            response
        }

    /** Passes a GraphQL answer on, or fails with its first error. */
    fun <T> getApolloDataErrorHandler(): io.reactivex.functions.Function<com.apollographql.apollo.api.Response<T>, com.apollographql.apollo.api.Response<T>> =
        io.reactivex.functions.Function { response ->
            val error = response.errors?.firstOrNull()
            if (error != null || response.data == null) {
                val code = (error?.customAttributes?.get("code") as? Number)?.toInt() ?: -1
                val info = requestInfo
                if (info != null && code == info.invalidTokenCode()) info.invalidSession()
                throw ServerDataException(error?.message ?: "empty data", code)
            }
            response
        }

    /** The request run off the main thread, its result delivered on the main thread. */
    fun <T> applyRequest(observable: Observable<T>): Observable<T> = schedule(observable)

    /** A GraphQL request run off the main thread; an answer with errors fails as applyRequest's do. */
    fun <T> transformQuery(observable: Observable<com.apollographql.apollo.api.Response<T>>): Observable<com.apollographql.apollo.api.Response<T>> =
        schedule(observable.map(getApolloDataErrorHandler()))

    /** A REST request run off the main thread; an error code fails with a ServerDataException. */
    fun <R : BaseResponse<*>> transformResponse(observable: Observable<R>): Observable<R> =
        schedule(observable.map { response ->
            if (response.code != 0) {
                val info = requestInfo
                if (info != null && response.code == info.invalidTokenCode()) info.invalidSession()
                throw ServerDataException(response.message, response.code)
            }
            response
        })

    /** A GraphQL answer passed on, or a failure with its first error or for want of data. */
    fun <T> handleResponse(observable: Observable<com.apollographql.apollo.api.Response<T>>): Observable<com.apollographql.apollo.api.Response<T>> =
        observable.map(getApolloDataErrorHandler())

    /** A GraphQL answer whose data is not read: it fails only with an error. */
    fun <T> handleResponseWithoutData(observable: Observable<com.apollographql.apollo.api.Response<T>>): Observable<com.apollographql.apollo.api.Response<T>> =
        observable.map { response ->
            val error = response.errors?.firstOrNull()
            if (error != null) {
                val code = (error.customAttributes["code"] as? Number)?.toInt() ?: -1
                val info = requestInfo
                if (info != null && code == info.invalidTokenCode()) info.invalidSession()
                throw ServerDataException(error.message, code)
            }
            response
        }
}
