package com.api.print

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/**
 * Pays the payment order through the method chosen (the payment provider); the answer is the
 * order's state then ("paid", or "init" with the provider's message).
 */
class PayOrderMutation(paymentOrderId: String?, payMethod: String?) :
    GqlMutation<PayOrderMutation.Data>("PayOrderMutation", Data::class.java, "id" to paymentOrderId, "payMethod" to payMethod) {
    class Data(@JvmField val payment: Payment?) : GqlData

    class Payment(@JvmField val state: String?, @JvmField val message: String?)
}
