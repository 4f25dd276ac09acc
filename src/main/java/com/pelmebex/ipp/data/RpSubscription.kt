package com.pelmebex.ipp.data

/**
 * Description:rp订阅对象
 */
data class RpSubscription (
    var identifier: String?,
    var type: String?,
)
