package com.pelmebex.base.bean

/** The coupon alert of the main screen: its texts, its pictures by school stage and its coupons. */
data class CouponsAlertBean(
    var title: String?,
    var content: String?,
    var tips: String?,
    var coupons: ArrayList<AlertCouponBean>,
) {
    var alertImage: String? = null
    var preschoolCouponDialogImg: String? = null
    var schoolAgeCouponDialogImg: String? = null
}
