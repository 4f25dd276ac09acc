/*
 * Recommended question whose fields all default to null, so partial data can be constructed.
 */
package com.pelmebex.tools.model

data class RecommendQuestion(
    val analysis: String? = null,
    val answer: String? = null,
    val question: String? = null,
    val sn: String? = null,
    val option: List<RecommendOption>? = null,
)
