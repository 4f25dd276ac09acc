/*
 * Holds a coupon alert's end time, title and denominations as nullable strings.
 */
package com.pelmebex.base.bean

data class AlertCouponBean (
    var endTime: String?,
    var title: String?,
    var denominations: String?)
