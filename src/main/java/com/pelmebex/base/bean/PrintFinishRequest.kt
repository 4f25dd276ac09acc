package com.pelmebex.base.bean

/** A command on the socket; identifier and data are JSON texts. */
data class PrintFinishRequest(
        var command: String? = null,
        var identifier: String? = null,
        var data: String? = null
)
