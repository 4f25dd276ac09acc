package com.pelmebex.tools.model

/** A textbook (or a textbook version) by its id and name. */
data class TextBook(
    var id: String? = null,
    var name: String? = null
)
