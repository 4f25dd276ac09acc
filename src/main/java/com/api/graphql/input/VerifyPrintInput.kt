package com.api.graphql.input

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.VerifyActionEnum

/** The printer admin's decision on an order waiting for review. */
class VerifyPrintInput(val orderSn: String, action: VerifyActionEnum, clientMutationId: Input<String>) {
    val action: String = action.value
    val clientMutationId: String? = clientMutationId.value
}
