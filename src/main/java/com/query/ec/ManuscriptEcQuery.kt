package com.query.ec

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The manuscript paper page of the EC edition: its entrance grid and its hot and recent papers. */
class ManuscriptEcQuery : GqlQuery<ManuscriptEcQuery.Data>("ManuscriptEcQuery", Data::class.java) {
    class Data(@JvmField val content: Content?) : GqlData

    class Content(@JvmField val floor: Floor?)

    class Floor(@JvmField val gridList: List<Grid>?, @JvmField val hotList: List<Item>?, @JvmField val recentList: List<Item>?)

    class Grid(@JvmField val pitId: String?, @JvmField val icon: String?, @JvmField val route: String?, @JvmField val text: String?)

    class Item(
        @JvmField val id: String?, @JvmField val title: String?, @JvmField val imageUrl: String?,
        @JvmField val statisticsCount: Int?, @JvmField val free: Boolean?, @JvmField val vip: Boolean?,
        @JvmField val superVip: Boolean?,
    )

    class Builder

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
