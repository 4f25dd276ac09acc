package com.pelmebex.graphql.type

import com.apollographql.apollo.api.Input

/** Sets attributes of the mistakes of the sns given; an absent attribute is left as it is. */
class ErrorBookMarkInput(
    val sns: List<String>,
    val reason: Input<String>,
    val level: Input<String>,
    val difficulty: Input<String>,
    val importance: Input<String>,
) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>("sns" to sns).apply {
        if (reason.defined) put("reason", reason.value)
        if (level.defined) put("level", level.value)
        if (difficulty.defined) put("difficulty", difficulty.value)
        if (importance.defined) put("importance", importance.value)
    }
}
