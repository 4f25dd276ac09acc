package com.api.graphql

import com.api.graphql.type.ApplyOrderInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation

/** Applies for a photo order of the uploaded pictures; the order's status tells whether it waits for review ("verifying"). */
class ApplyOrderMutation(input: ApplyOrderInput) :
    GqlMutation<ApplyOrderMutation.Data>("ApplyOrderMutation", Data::class.java, "input" to input.toMap()) {
    class Data(@JvmField val applyOrder: ApplyOrder?) : GqlData

    class ApplyOrder(@JvmField val order: Order?)

    class Order(@JvmField val sn: String?, @JvmField val status: String?) {
        override fun toString() = "Order(sn=$sn, status=$status)"
    }

    class Builder {
        @JvmField
        var input: ApplyOrderInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
