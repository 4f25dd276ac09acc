/*
 * Pairs a nullable feature key and search type with a non-null, mutable sns list.
 */
package com.pelmebex.tools.model

data class RqRecommendDataOld(
    var feature_key: String?,
    var search_type: String?,
    var sns: MutableList<String>
)
