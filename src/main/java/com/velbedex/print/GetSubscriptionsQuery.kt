/*
 * Describes a GraphQL query for the study plans one can subscribe to, and its typed answer. Data
 * wraps Subscriptions, which wraps a list of Items with access flags, tags and whether the user
 * already subscribed. The Builder keeps the application id and the tag ids, and build() passes
 * both as named variables.
 */
package com.velbedex.print

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The study plans one can subscribe to in an application (id), for the content tags given. */
class GetSubscriptionsQuery(id: String, contentTagIds: Input<List<String>>) :
    GqlQuery<GetSubscriptionsQuery.Data>("GetSubscriptionsQuery", Data::class.java, "id" to id, "contentTagIds" to contentTagIds) {
    class Data(@JvmField val subscriptions: Subscriptions?) : GqlData

    class Subscriptions(@JvmField val items: List<Item>?)

    class Item(
        @JvmField val id: String?, @JvmField val imageUrl: String?, @JvmField val count: Int?, @JvmField val name: String?,
        @JvmField val free: Boolean?, @JvmField val vip: Boolean?, @JvmField val superVip: Boolean?,
        @JvmField val tags: List<String>?, @JvmField val subscribed: Boolean?,
    )

    class Builder {
        private var id: String = ""
        /**
         * Starts absent, so the tag variable stays undefined unless contentTagIds() is called.
         */
        private var contentTagIds: Input<List<String>> = Input.absent()

        fun id(id: String) = apply { this.id = id }

        fun contentTagIds(contentTagIds: Input<List<String>>) = apply { this.contentTagIds = contentTagIds }

        fun build() = GetSubscriptionsQuery(id, contentTagIds)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
