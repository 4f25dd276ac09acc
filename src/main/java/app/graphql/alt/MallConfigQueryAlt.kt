/*
 * Sends MallConfigQueryAlt with no variables and reads the answer into the same nested classes as
 * MallConfigQuery, so code that handles one answer's parts can take the other's.
 */
package app.graphql.alt

import app.graphql.main.MallConfigQuery
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The personal tab's configuration asked without a printer (the app's offline form of MallConfigQuery). */
class MallConfigQueryAlt private constructor() :
    GqlQuery<MallConfigQueryAlt.Data>("MallConfigQueryAlt", Data::class.java) {

    class Data : GqlData {
        private val systemConfig: MallConfigQuery.SystemConfig? = null
        private val mallConsumables: List<MallConfigQuery.MallConsumable>? = null
        private val modelInfo: MallConfigQuery.ModelInfo? = null

        /**
         * systemConfig() throws IllegalArgumentException when the answer lacks it.
         * mallConsumables() turns a missing list into an empty one. modelInfo() may return null.
         */
        fun systemConfig(): MallConfigQuery.SystemConfig = requireNotNull(systemConfig) { "systemConfig == null" }
        fun mallConsumables(): List<MallConfigQuery.MallConsumable> = mallConsumables.orEmpty()
        fun modelInfo(): MallConfigQuery.ModelInfo? = modelInfo
    }

    class Builder {
        /**
         * The constructor is private, so builder().build() is the only way to make this query.
         */
        fun build() = MallConfigQueryAlt()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
