package com.pelmebex.base.bean

/** The identifier of the order channel's subscription: the channel, the client's token and the order. */
data class PrintFinishIdentifier(
        var channel: String? = null,
        var client_token: String? = null,
        var order_sn: String? = null
)
