package com.pelmebex.tools.model

/** A worksheet the job channel built: its id, its PDF and the pictures of its pages. */
data class RpCreateExerciseBuild(
    var identifier: String? = null,
    var message: Message? = null
) {
    data class Message(
        var id: String? = null,
        var pdf_url: String? = null,
        var image_urls: List<String>? = null
    )
}
