/*
 * Flattens a question change into a map that always holds the id and the nested attribute map,
 * plus clientMutationId only when it is defined.
 */
package app.api.graphql.input

import com.apollographql.apollo.api.Input

/** Which question to change (its id) and how. */
class UpdateQuestionInput(val id: String, val attributes: QuestionAttrInput, val clientMutationId: Input<String>) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>("id" to id, "attributes" to attributes.toMap())
        .apply { if (clientMutationId.defined) put("clientMutationId", clientMutationId.value) }
}
