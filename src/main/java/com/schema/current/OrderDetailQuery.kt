package com.schema.current

import com.apollographql.apollo.api.Input
import com.velbedex.order.OrdersQuery

/** One of the user's orders, by its sn, in OrdersQuery's form. */
class OrderDetailQuery(sn: Input<String>) : OrdersQuery("OrderDetailQuery", "sn" to sn) {

    /** A commodity paid through the payable-selection screen. */
    open class PayableCommodity : OrdersQuery.Payable()

    class Builder {
        @JvmField
        var sn: Input<String> = Input.absent()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
