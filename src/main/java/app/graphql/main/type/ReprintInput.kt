package app.graphql.main.type

import com.api.graphql.input.PrintOptionInput
import com.apollographql.apollo.api.Input

/** The file (design) to print again, with the print settings to use. */
class ReprintInput(
    orderSn: Input<String>,
    designSn: Input<String>,
    printer: Input<PrintOptionInput>,
    clientMutationId: Input<String>,
) {
    val orderSn: String? = orderSn.value
    val designSn: String? = designSn.value
    val printer: PrintOptionInput? = printer.value
    val clientMutationId: String? = clientMutationId.value
}
