package app.graphql.query.type

import com.apollographql.apollo.api.Input

/** The coupon alert's request (the app sends none of its fields). */
class CouponsAlertInput(val clientMutationId: Input<String>) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>()
        .apply { if (clientMutationId.defined) put("clientMutationId", clientMutationId.value) }
}
