package com.pelmebex.tools.model

/** A command sent on the web socket: subscribe or message, with its identifier and data as JSON texts. */
data class RqCommond(
    var command: String? = null,
    var identifier: String? = null,
    var data: String? = null
)
