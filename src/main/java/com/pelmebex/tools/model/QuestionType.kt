/*
 * Pairs an integer id with a name for one question type.
 */
package com.pelmebex.tools.model

data class QuestionType(
    val id: Int,
    val name: String
)
