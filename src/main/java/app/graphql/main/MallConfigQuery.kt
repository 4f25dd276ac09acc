/*
 * Sends MallConfigQuery with the sn variable, which stays absent unless the builder is given one.
 * Data's accessors shape the answer for callers: a missing systemConfig is an error, a missing
 * consumables list becomes empty, and model info may be null. The nested classes are read-only
 * holders whose accessors return each value as received, which may be null.
 */
package app.graphql.main

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/**
 * The personal tab's configuration for the user's printer (sn): the mall's consumables with their
 * place ("up" or "down"), the member-centre banners of the system config and the model info.
 */
class MallConfigQuery private constructor(sn: Input<String>) :
    GqlQuery<MallConfigQuery.Data>("MallConfigQuery", Data::class.java, "sn" to sn) {

    class Data : GqlData {
        private val systemConfig: SystemConfig? = null
        private val mallConsumables: List<MallConsumable>? = null
        private val modelInfo: ModelInfo? = null

        /**
         * requireNotNull throws IllegalArgumentException with "systemConfig == null" when the
         * answer lacks it, so callers never receive null here.
         */
        fun systemConfig(): SystemConfig = requireNotNull(systemConfig) { "systemConfig == null" }
        /**
         * orEmpty lets callers iterate without a null check.
         */
        fun mallConsumables(): List<MallConsumable> = mallConsumables.orEmpty()
        fun modelInfo(): ModelInfo? = modelInfo
    }

    class SystemConfig {
        private val feedback: String? = null
        private val gunCenter: String? = null
        private val easyEdit: String? = null
        private val guide: String? = null

        fun feedback() = feedback
        fun gunCenter() = gunCenter
        fun easyEdit() = easyEdit
        fun guide() = guide
    }

    class MallConsumable {
        private val position: String? = null
        private val routerUri: String? = null
        private val icon: String? = null
        private val desc: String? = null
        private val showDot: Boolean? = null

        /**
         * position is returned as the raw string, and nothing here checks it against "up" or
         * "down".
         */
        fun position() = position
        fun routerUri() = routerUri
        fun icon() = icon
        fun desc() = desc
        fun showDot() = showDot
    }

    class ModelInfo {
        private val models: List<Model>? = null

        fun models() = models
    }

    class Model {
        private val sn: String? = null

        fun sn() = sn
    }

    class Builder {
        /**
         * The default is Input.absent(), so a builder that never had sn(...) called sends the
         * query without an sn.
         */
        private var sn: Input<String> = Input.absent()

        /**
         * apply returns this builder, which lets calls be chained.
         */
        fun sn(sn: Input<String>) = apply { this.sn = sn }

        fun build() = MallConfigQuery(sn)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
