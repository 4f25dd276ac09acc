/*
 * toMap always puts id and then attributes, and adds clientMutationId only when its Input is
 * defined, even when it is defined as null.
 */
package com.graphql.generated.type

import com.apollographql.apollo.api.Input

/** Which question to change (its id) and how. */
class QuestionUpdateInput(val id: String, val attributes: QuestionAttributesInput, val clientMutationId: Input<String>) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>("id" to id, "attributes" to attributes.toMap())
        .apply { if (clientMutationId.defined) put("clientMutationId", clientMutationId.value) }
}
