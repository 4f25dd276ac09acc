package com.api.graphql

import com.api.graphql.input.DeletePrintRecordInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Deletes one of the user's finished print records. */
class DeletePrintRecordMutation(input: DeletePrintRecordInput?) :
    GqlMutation<DeletePrintRecordMutation.Data>("DeletePrintRecordMutation", Data::class.java, "input" to input) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val success: Boolean?, @JvmField val message: String?)
}
