package com.pelmebex.base.bean

/** What the app asks of the order channel: the order and the action ("receive"). */
data class PrintFinishData(
        var order_sn: String? = null,
        var action: String? = null
)
