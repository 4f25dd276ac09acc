/*
 * Pairs a channel with a client token, and both may be null.
 */
package com.pelmebex.photo.bean

data class PaperEraseIdentifier(
        var channel: String? = null,
        var client_token: String? = null
)
