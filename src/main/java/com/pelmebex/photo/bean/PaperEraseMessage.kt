/*
 * Reports result URLs, a failed flag that defaults to false, and an optional message.
 */
package com.pelmebex.photo.bean

import java.io.Serializable

data class PaperEraseMessage(
        var urls: ArrayList<PaperEraseUrl>? = null,
        var failed: Boolean = false,
        var message: String? = null
) : Serializable
