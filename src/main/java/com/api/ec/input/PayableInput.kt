package com.api.ec.input

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.PayableItemTypeEnum

/** The EC edition's payment order to create: what is paid for and its type. */
class PayableInput(val resource: ResourceInfo, type: PayableItemTypeEnum, clientMutationId: Input<String>) {
    val type: String = type.rawValue
    val clientMutationId: String? = clientMutationId.value
}
