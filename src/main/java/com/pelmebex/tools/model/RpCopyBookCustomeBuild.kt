package com.pelmebex.tools.model

/** A state message of a job on the job channel; failed with its message when the job failed. */
data class RpCopyBookCustomeBuild(
    var identifier: String? = null,
    var message: Message? = null
) {
    data class Message(
        var state: String? = null,
        var failed: Boolean? = null,
        var message: String? = null
    )
}
