package com.graphql.api

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** Whether the user has read a notice (only its parser is in the tree). */
class ReadStatusQuery : GqlQuery<ReadStatusQuery.Data>("ReadStatusQuery", Data::class.java) {
    class Data(@JvmField val status: Status?) : GqlData

    class Status(@JvmField val read: Boolean?)
}
