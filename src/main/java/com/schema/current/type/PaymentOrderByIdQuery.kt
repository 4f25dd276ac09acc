package com.schema.current.type

import com.apollographql.apollo.api.Input

/** The payment order whose state is asked. */
class PaymentOrderByIdQuery(val id: String, clientMutationId: Input<String>) {
    val clientMutationId: String? = clientMutationId.value
}
