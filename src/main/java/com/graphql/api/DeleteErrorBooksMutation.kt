/*
 * Sends the mutation with its DeleteInput turned into a map under "input", or null when no input
 * is given, and reads back result.success. The Builder holds an input for the caller.
 */
package com.graphql.api

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import com.schema.api.type.DeleteInput

/** Deletes the user's mistakes of the sns given. */
class DeleteErrorBooksMutation(input: DeleteInput?) :
    GqlMutation<DeleteErrorBooksMutation.Data>("DeleteErrorBooksMutation", Data::class.java, "input" to input?.toMap()) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val success: Boolean?)

    class Builder {
        var input: DeleteInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
