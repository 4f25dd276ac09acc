package com.pelmebex.base.bean

import java.io.Serializable

/** The discounts of an order: the coupon used and the discount given, with their titles. */
class DiscountInfo : Serializable {
    var couponPrice: String? = null
    var couponTitle: String? = null
    var discount: String? = null
    var discountAmount: String? = null
    var discountPrice: String? = null
    var discountTitle: String? = null
    var discountIcon: String? = null
}
