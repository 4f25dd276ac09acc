package modules.graphql.feature

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import modules.graphql.media.MediaRequest

/** The border templates of a feature (a photo paper size), in groups, as the feature lookup files them. */
class FeatureRequest private constructor(featureKey: String?) :
    GqlQuery<FeatureRequest.Data>("FeatureRequest", Data::class.java, "featureKey" to featureKey) {
    class Data(val feature: Feature?) : GqlData

    class Feature(val key: String?, val templateGroups: List<MediaRequest.Group>?)

    class Builder {
        private var featureKey: String? = null

        fun featureKey(featureKey: String?) = apply { this.featureKey = featureKey }

        fun build() = FeatureRequest(featureKey)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
