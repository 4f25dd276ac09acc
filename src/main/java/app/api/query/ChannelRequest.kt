/*
 * Query with no variables for the signed-in user's distribution channel, answered as a code and a
 * name; the builder just constructs the query.
 */
package app.api.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The distribution channel that the signed-in user came through. */
class ChannelRequest : GqlQuery<ChannelRequest.Data>("ChannelRequest", Data::class.java) {
    data class Data(val channel: Channel?) : GqlData

    data class Channel(val code: String?, val name: String?)

    class Builder {
        fun build() = ChannelRequest()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
