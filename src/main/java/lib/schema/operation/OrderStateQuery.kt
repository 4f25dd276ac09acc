package lib.schema.operation

import com.common.graphql.query.FlagQuery
import com.pelmebex.network.graphql.GqlQuery

/**
 * Whether the user's orders go straight to the printer (flag true) or wait for the printer
 * admin's review first.
 */
class OrderStateQuery : GqlQuery<FlagQuery.Data>("OrderStateQuery", FlagQuery.Data::class.java) {
    class Builder

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
