/*
 * Holds a nullable feature key and URL in mutable properties.
 */
package com.pelmebex.tools.model

data class RqRecommendData(
    var feature_key: String?,
    var url: String?
)
