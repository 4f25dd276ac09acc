package com.pelmebex.tools.model

/**
 * A command on the back end's web socket ("subscribe" or "message"); identifier and data are JSON
 * strings, not objects.
 */
data class RqCommond(
    var command: String? = null,
    var identifier: String? = null,
    var data: String? = null
)
