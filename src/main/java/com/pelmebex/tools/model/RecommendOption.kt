/*
 * One option as a name and value pair; either may be null.
 */
package com.pelmebex.tools.model

data class RecommendOption(
    val option_name: String?, val option_value: String?
)
