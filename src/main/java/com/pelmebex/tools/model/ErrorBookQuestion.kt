/*
 * Serializable record of one question's text, answer, analysis and identifiers; its picture paths
 * default to null.
 */
package com.pelmebex.tools.model

import java.io.Serializable

data class ErrorBookQuestion(
    val name: String,
    val question: String,
    var answer: String,
    var analysis: String,
    val id: String,
    val sn: String,
    val url: String,
    var structType: String,
    var questionPicPath: String? = null,
    var answerPicPath: String? = null
) : Serializable
