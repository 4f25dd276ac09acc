package com.pelmebex.tools.model

/**
 * The identifier of a subscription to the back end's job channel: the channel and this client's
 * id, sent as a JSON string inside each command.
 */
data class Identifier(
    var channel: String? = null,
    var unique_client_id: String? = null
)
