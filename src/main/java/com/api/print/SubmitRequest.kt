package com.api.print

import com.api.print.input.PaymentInput
import com.pelmebex.base.bean.PaymentOrder
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Creates the payment order for what is to be paid; the answer is the order (not yet paid). */
class SubmitRequest(input: PaymentInput?) : GqlMutation<SubmitRequest.Data>("SubmitRequest", Data::class.java, "input" to input) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val paymentOrder: PaymentOrder?)

    class Builder {
        @JvmField
        var input: PaymentInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
