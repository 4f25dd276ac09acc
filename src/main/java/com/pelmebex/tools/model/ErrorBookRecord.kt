/*
 * Immutable record of one error-book entry: identifiers, state, page and date strings, paper and
 * answer image lists, and PDF strings.
 */
package com.pelmebex.tools.model

data class ErrorBookRecord(
    val id: String,
    val sn: String,
    val state: String,
    val pages: String,
    val date: String,
    val paperType: String,
    val title: String,
    val paperImages: List<String>,
    val answerImages: List<String>,
    val paperPdf: String,
    val answerPdf: String
)
