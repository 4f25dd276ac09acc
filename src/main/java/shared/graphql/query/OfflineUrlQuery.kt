package shared.graphql.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The system setting of the offline page's address (the answer is not read). */
class OfflineUrlQuery : GqlQuery<OfflineUrlQuery.Data>("OfflineUrlQuery", Data::class.java) {
    class Data : GqlData

    class Builder {
        fun build() = OfflineUrlQuery()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
