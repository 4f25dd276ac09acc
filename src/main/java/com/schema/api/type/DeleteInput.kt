package com.schema.api.type

import com.apollographql.apollo.api.Input

/** What a delete mutation removes: the sns of its records (one for a study plan). */
class DeleteInput(val sns: List<String>, val clientMutationId: Input<String>) {
    constructor(sn: String, clientMutationId: Input<String>) : this(listOf(sn), clientMutationId)

    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>("sns" to sns)
        .apply { if (clientMutationId.defined) put("clientMutationId", clientMutationId.value) }
}
