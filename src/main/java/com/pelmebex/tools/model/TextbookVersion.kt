package com.pelmebex.tools.model

/** A textbook version (人教版 ...) with its books, one per grade and term. */
data class TextbookVersion(
    var id: String? = null,
    var name: String? = null,
    var textbooks: List<TextBook>? = null
)
