package com.pelmebex.tools.model

/** The identifier of a subscription on the back end's job channel: the channel and the client's own id. */
data class Identifier(
    var channel: String? = null,
    var unique_client_id: String? = null
)
