/*
 * Sends the error-paper delete mutation, with the input going through toMap. recordId is always
 * sent, clientMutationId is sent only when it is defined, and a null input sends a null variable.
 */
package com.api.graphql

import com.api.graphql.type.DeleteErrorBookRecordInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Deletes one of the user's error papers. */
class DeleteErrorBookRecordMutation(input: DeleteErrorBookRecordInput?) :
    GqlMutation<DeleteErrorBookRecordMutation.Data>("DeleteErrorBookRecordMutation", Data::class.java, "input" to input?.toMap()) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val success: Boolean?)

    class Builder {
        var input: DeleteErrorBookRecordInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
