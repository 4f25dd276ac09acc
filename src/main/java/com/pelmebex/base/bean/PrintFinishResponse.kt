package com.pelmebex.base.bean

/** A message of the order channel: the state of the order. */
data class PrintFinishResponse(
        var identifier: String? = null,
        var message: PrintFinishMessage? = null
)

/** The order's state as the finish page shows it. */
data class PrintFinishMessage(
        var order_sn: String? = null,
        var order_state_code: Int? = null,
        var order_state: String? = null,
        var design_state: String? = null,
        var path_text: String? = null,
        var path: String? = null
)
