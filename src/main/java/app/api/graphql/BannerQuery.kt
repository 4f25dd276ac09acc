/*
 * Query for the banners of one place. The builder holds the type, and build sends its rawValue as
 * "type", or null when no type was set.
 */
package app.api.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.print.type.BannerTypeEnum

/** The banners of one place in the app. */
class BannerQuery private constructor(type: BannerTypeEnum?) :
    GqlQuery<BannerQuery.Data>("BannerQuery", Data::class.java, "type" to type?.rawValue) {
    class Data(@JvmField val items: List<Item>?) : GqlData

    class Item(@JvmField val title: String?, @JvmField val image: String?, @JvmField val link: String?)

    class Builder {
        private var type: BannerTypeEnum? = null

        fun type(type: BannerTypeEnum?) = apply { this.type = type }

        /**
         * The constructor is private, so the builder is the only way to make this query.
         */
        fun build() = BannerQuery(type)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
