/*
 * Holds HTTP settings on one shared instance reached through getConfig(), changed by chained
 * setters; build() makes an OkHttpClient from them and stores it in ApiClient.httpClient. Setters
 * affect only clients built after them.
 */
package core.print.base.http

import android.content.Context
import com.pelmebex.network.ApiClient
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.util.concurrent.TimeUnit

/** The HTTP client's settings; build() makes the client that ApiClient shares. */
class HttpConfig private constructor() {
    private var context: Context? = null
    /**
     * Both timeouts are in seconds, 10 unless set.
     */
    private var connectTimeout = 10L
    private var readTimeout = 10L
    private var cachePath: String? = null
    private var cacheSize = 0L

    fun setContext(context: Context) = apply { this.context = context }

    fun setConnectTimeout(seconds: Long) = apply { connectTimeout = seconds }

    fun setReadTimeout(seconds: Long) = apply { readTimeout = seconds }

    fun setCachePath(path: String) = apply { cachePath = path }

    fun setCacheSize(bytes: Long) = apply { cacheSize = bytes }

    fun build(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
        // A disk cache is added only when a path is set and the size is positive; a path with size
        // 0, or a size without a path, gives no cache.
        cachePath?.let { if (cacheSize > 0) builder.cache(Cache(File(it), cacheSize)) }
        val client = builder.build()
        ApiClient.httpClient = client
        return client
    }

    companion object {
        private val config = HttpConfig()

        @JvmStatic
        fun getConfig() = config
    }
}
