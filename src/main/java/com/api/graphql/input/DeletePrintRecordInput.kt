package com.api.graphql.input

import com.apollographql.apollo.api.Input

/** The print record to delete. */
class DeletePrintRecordInput(val sn: String, clientMutationId: Input<String>) {
    val clientMutationId: String? = clientMutationId.value
}
