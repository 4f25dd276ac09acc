/*
 * Declares the media lookup as a GraphQL query whose only variable is mediaType. The constructor
 * is private, so instances come only from the Builder. The reply is a list of groups, each with an
 * id, a name and items carrying an id, a name and a picture url. TemplateGroups turns these groups
 * into the border panel's tabs, and FeatureRequest reuses Group for its own reply.
 */
package modules.graphql.media

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The border templates filed under a media type (a photo paper size), in groups. */
class MediaRequest private constructor(mediaType: String?) :
    GqlQuery<MediaRequest.Data>("MediaRequest", Data::class.java, "mediaType" to mediaType) {
    class Data(val media: List<Group>?) : GqlData

    class Group(val id: String?, val name: String?, val templates: List<Item>?)

    class Item(val id: String?, val name: String?, val url: String?)

    class Builder {
        private var mediaType: String? = null

        fun mediaType(mediaType: String?) = apply { this.mediaType = mediaType }

        /**
         * If mediaType was never set, the query is built with null for it.
         */
        fun build() = MediaRequest(mediaType)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
