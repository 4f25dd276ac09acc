package com.api.ec

import com.api.ec.input.PayableInput
import com.api.print.SubmitRequest
import com.pelmebex.network.graphql.GqlMutation

/** The EC edition's SubmitRequest: creates the payment order; the answer reads as SubmitRequest's. */
class PayRequest(input: PayableInput?) : GqlMutation<SubmitRequest.Data>("PayRequest", SubmitRequest.Data::class.java, "input" to input) {
    class Builder {
        @JvmField
        var input: PayableInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
