package com.schema.legacy.type

import com.apollographql.apollo.api.Input

/** The payment whose state is asked. */
class PaymentIdInput(val id: String, clientMutationId: Input<String>) {
    val clientMutationId: String? = clientMutationId.value
}
