package com.pelmebex.tools.model

/** The textbook and version the user last chose, as the back end keeps them. */
data class UserFilterCache(
    var textbook: TextBook? = null,
    var textbookVersion: TextBook? = null
)
