package lib.schema.operation.input

import com.apollographql.apollo.api.Input

/** The order whose printing is cancelled, with the reason when one is given. */
class CancelPrintInput(val orderSn: String, reason: Input<String>) {
    val reason: String? = reason.value
}
