package com.common.graphql.query

import com.pelmebex.network.graphql.GqlData

/** The data of the queries that answer one flag: result.flag. */
class FlagQuery {
    data class Data(val result: Result?) : GqlData

    data class Result(val flag: Boolean?)
}
