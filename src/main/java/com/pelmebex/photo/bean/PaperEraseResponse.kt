/*
 * Pairs an identifier with a nested message that carries the URLs and the failure state.
 */
package com.pelmebex.photo.bean

data class PaperEraseResponse(
        var identifier: String? = null,
        var message: PaperEraseMessage? = null
)
