package com.api.graphql.input

import com.apollographql.apollo.api.Input

/** The order to print again, with the print settings to use. */
class PrintAgainInput(
    orderSn: Input<String>,
    copies: Input<Int>,
    option: Input<PrintOptionInput>,
    clientMutationId: Input<String>,
) {
    val orderSn: String? = orderSn.value
    val copies: Int? = copies.value
    val option: PrintOptionInput? = option.value
    val clientMutationId: String? = clientMutationId.value
}
