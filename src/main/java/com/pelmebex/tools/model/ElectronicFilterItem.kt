package com.pelmebex.tools.model

/** A filter of the e-textbooks (stage, subject or version) by its name and id; id "0" filters nothing. */
data class ElectronicFilterItem(
    var name: String?,
    var id: String?
)
