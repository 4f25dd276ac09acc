package com.api.graphql.type

import com.apollographql.apollo.api.Input

/** Which error paper to delete (recordId), with the client's mutation id where one is given. */
class DeleteErrorBookRecordInput(val recordId: String, val clientMutationId: Input<String>) {
    fun toMap(): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        map["recordId"] = recordId
        if (clientMutationId.defined) map["clientMutationId"] = clientMutationId.value
        return map
    }
}
