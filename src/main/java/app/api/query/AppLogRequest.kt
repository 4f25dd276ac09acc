/*
 * Query with no variables asking whether the back end wants this app's log collected; the builder
 * only constructs it.
 */
package app.api.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** Whether the back end wants this app's log collected. */
class AppLogRequest : GqlQuery<AppLogRequest.Data>("AppLogRequest", Data::class.java) {
    data class Data(val appLog: AppLog?) : GqlData

    data class AppLog(val open: Boolean?)

    class Builder {
        fun build() = AppLogRequest()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
