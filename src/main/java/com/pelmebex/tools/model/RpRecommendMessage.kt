package com.pelmebex.tools.model

/**
 * @className RpRecommendMessage
 */
data class RpRecommendMessage(
    var questions: MutableList<RecommendQuestion>,
    var failed: Boolean?,
    var message: String?
)
