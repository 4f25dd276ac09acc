package com.api.query

import com.pelmebex.base.bean.ChildBean
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The signed-in user's profile as the child it is kept for: nickname, avatar, gender, birthday, address, stage. */
class ChildInfoQuery : GqlQuery<ChildInfoQuery.Data>("ChildInfoQuery", Data::class.java) {
    class Data(@JvmField val child: ChildBean?) : GqlData

    companion object {
        /** Nothing to set before the query is made: it takes no variables. */
        @JvmStatic
        fun prepare() = Unit
    }
}
