package com.pelmebex.base.bean

import java.io.Serializable

/**
 * An order of the user's, as the order list and its detail show it: what was bought (title,
 * payable), its amounts in yuan, state ("init" unpaid, "paid", "canceled", "error") and times.
 */
class OrderListBean(var amountShortMsg: String? = null) : Serializable {
    var title: String? = null
    var paymentOrderId: String? = null
    var businessNum: String? = null
    var amountYuan: String? = null
    var paidAmountYuan: String? = null
    var paidPriceYuan: String? = null
    var state: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var sn: String? = null
    var id: String? = null
    var day: Int? = null
    var couponDeductionYuan: String? = null
    var discountedAmountYuan: String? = null
    var discountInfo: DiscountInfo? = null
    var iconUrl: String? = null
    var multiCertiUrl: String? = null
    var payable: Any? = null

    /** Whether the order bought a certificate service. */
    val isCertService: Boolean get() = payable is CertService
}
