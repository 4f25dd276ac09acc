package com.api.graphql.my

import com.apollographql.apollo.api.Input

/** The download record to remove from the user's list. */
class DeleteDownloadRecordInput(val id: String, clientMutationId: Input<String>) {
    val clientMutationId: String? = clientMutationId.value
}
