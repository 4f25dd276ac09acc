package com.schema.current

import com.schema.current.type.PaymentOrderByIdQuery
import com.schema.legacy.PaymentStatusQuery

/** The state of a payment order, on the current schema; answered in PaymentStatusQuery's form. */
class PaymentOrderDetailQuery private constructor(input: PaymentOrderByIdQuery?) :
    PaymentStatusQuery("PaymentOrderDetailQuery", input) {

    class Builder {
        @JvmField
        var input: PaymentOrderByIdQuery? = null

        fun build() = PaymentOrderDetailQuery(input)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
