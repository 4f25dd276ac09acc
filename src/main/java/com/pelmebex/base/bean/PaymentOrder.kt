package com.pelmebex.base.bean

import java.io.Serializable

/** A payment order to pay: its id and sn, its prices in yuan, its discounts and what it pays for. */
class PaymentOrder : Serializable {
    var id: String = ""
    var sn: String = ""
    var amountYuan: Double = 0.0
    var paidPriceYuan: Double? = null
    var discountInfo: DiscountInfo? = null
    var payable: CertService? = null
}
