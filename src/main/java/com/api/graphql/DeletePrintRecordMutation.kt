package com.api.graphql

import com.api.graphql.input.DeletePrintRecordInput
import com.pelmebex.network.graphql.GqlMutation
import core.print.graphql.DeleteRecordMutation

/** Deletes one of the user's finished print records; its answer reads as DeleteRecordMutation's, as the record list's view model reads it. */
class DeletePrintRecordMutation(input: DeletePrintRecordInput?) :
    GqlMutation<DeleteRecordMutation.Data>("DeletePrintRecordMutation", DeleteRecordMutation.Data::class.java, "input" to input)
