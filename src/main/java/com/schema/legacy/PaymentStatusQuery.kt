package com.schema.legacy

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.schema.legacy.type.PaymentIdInput

/** The state of a payment order ("init" until it is paid), on the older schema. */
open class PaymentStatusQuery protected constructor(name: String, input: Any?) :
    GqlQuery<PaymentStatusQuery.Data>(name, Data::class.java, "input" to input) {

    class Data(@JvmField val payment: Payment?) : GqlData

    class Payment(@JvmField val id: String?, @JvmField val state: String?)

    class Builder {
        @JvmField
        var input: PaymentIdInput? = null

        fun build() = PaymentStatusQuery("PaymentStatusQuery", input)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
