package com.pelmebex.base.bean

import com.velbedex.order.OrdersQuery
import java.io.Serializable

/** A membership bundle as the pay screen takes it: its name, tab, days and prices, and the order it is paid by. */
class CombinedCommodity : Serializable {
    var memberTab: String? = null
    var name: String? = null
    var usedCouponPrice: String? = null
    var salePrice: Double? = null
    var couponPrice: Double? = null
    var discountedAmount: String? = null
    var isSubscription = false
    var days: Int? = null
    var paymentOrderSn: String? = null
    var paymentOrderId: String? = null
    var discountIcon: String? = null

    companion object {
        /** The bundle an order paid for, with that order's sn and payment id. */
        @JvmStatic
        fun parseToThisOf(payable: OrdersQuery.AsCombinedCommodity, sn: String?, paymentOrderId: String?) =
            CombinedCommodity().also {
                it.memberTab = payable.memberTab
                it.name = payable.name
                it.days = payable.day
                it.paymentOrderSn = sn
                it.paymentOrderId = paymentOrderId
            }
    }
}
