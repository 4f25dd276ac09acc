/*
 * Pairs a URL with an optional integer id, and is Serializable because PaperEraseMessage holds a
 * list of these.
 */
package com.pelmebex.photo.bean

import java.io.Serializable

data class PaperEraseUrl(
    var url: String? = null,
    var id: Int? = null
) : Serializable
