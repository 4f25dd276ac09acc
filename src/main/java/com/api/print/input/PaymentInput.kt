package com.api.print.input

import com.apollographql.apollo.api.Input
import com.velbedex.print.type.PayableItemTypeEnum

/** The payment order to create: what is paid for (its sn and type), the coupon, how it is taken. */
class PaymentInput(
    sn: Input<String>,
    type: PayableItemTypeEnum,
    couponSn: Input<String>,
    resourceSet: Input<ResourceSet>,
    payMethod: Input<String>,
    clientMutationId: Input<String>,
) {
    val sn: String? = sn.value
    val type: String = type.rawValue
    val couponSn: String? = couponSn.value
    val resourceSet: ResourceSet? = resourceSet.value
    val payMethod: String? = payMethod.value
    val clientMutationId: String? = clientMutationId.value
}
