package com.pelmebex.tools.model

/**
 * @className RpRecommendData
 */
data class RpRecommendData(
    var identifier: String?,
    var message: RpRecommendMessage?
)
