/*
 * Declares a GraphQL query named OfflineUrlQuery whose data carries one nullable offlineUrl
 * string. Both builder() and Builder.build() take no arguments.
 */
package shared.graphql.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The system setting of the offline page's address. */
class OfflineUrlQuery : GqlQuery<OfflineUrlQuery.Data>("OfflineUrlQuery", Data::class.java) {
    class Data(val offlineUrl: String?) : GqlData

    class Builder {
        fun build() = OfflineUrlQuery()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
