/*
 * Bundles a command, an identifier and a data payload, all of them nullable strings.
 */
package com.pelmebex.photo.bean

data class PaperEraseRequest(
        var command: String? = null,
        var identifier: String? = null,
        var data: String? = null
)
