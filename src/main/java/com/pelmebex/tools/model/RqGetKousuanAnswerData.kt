package com.pelmebex.tools.model

/** Asks the job channel for the answers of the worksheet with the id. */
data class RqGetKousuanAnswerData(
    var id: String? = null,
    var exercise_source: String? = null
)
