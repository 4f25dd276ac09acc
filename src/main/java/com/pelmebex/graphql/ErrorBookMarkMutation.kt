/*
 * Sends the ErrorBookMarkMutation operation with the map built by ErrorBookMarkInput.toMap under
 * "input", or null when no input is given. The reply's result carries a success flag.
 */
package com.pelmebex.graphql

import com.pelmebex.graphql.type.ErrorBookMarkInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Marks the user's mistakes (their mastery level and the other attributes given). */
class ErrorBookMarkMutation(input: ErrorBookMarkInput?) :
    GqlMutation<ErrorBookMarkMutation.Data>("ErrorBookMarkMutation", Data::class.java, "input" to input?.toMap()) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val success: Boolean?)

    class Builder {
        var input: ErrorBookMarkInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
