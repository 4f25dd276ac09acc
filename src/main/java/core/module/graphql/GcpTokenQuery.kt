/*
 * Runs the GraphQL query "GcpTokenQuery" and parses its answer into Data; a token sits at
 * Data.result.items[i].token, with value and expiresIn, and every level may be null.
 */
package core.module.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The cloud-print token of the signed-in user. */
class GcpTokenQuery : GqlQuery<GcpTokenQuery.Data>("GcpTokenQuery", Data::class.java) {
    data class Data(val result: Result?) : GqlData

    data class Result(val items: List<TokenItem>?)

    data class TokenItem(val token: Token?)

    data class Token(val value: String?, val expiresIn: Int?)

    class Builder {
        fun build() = GcpTokenQuery()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
