package com.pelmebex.tools.model

/** An e-textbook: its id, title, cover and textbook version (null when it has none). */
data class BookData(
    var id: String?,
    var title: String?,
    var cover: String?,
    var version: String?
)
