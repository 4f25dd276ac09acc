package com.pelmebex.personal.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Applies to delete the signed-in account, with the reason the user gave. */
class LogoffApplyMutation(reason: String) :
    GqlMutation<LogoffApplyMutation.Data>("LogoffApplyMutation", Data::class.java, "reason" to reason) {
    data class Data(val logoffApply: Result?) : GqlData

    data class Result(val success: Boolean, val message: String?)
}
