package com.pelmebex.base.bean

/**
 * One choice of a filter bar (a subject, a grade ...): the text it shows ([type]), the filter it
 * belongs to ([key]), its id and whether it is chosen.
 */
open class FilterSecondaryBean() {
    open var id: String? = null
    open var isSelected: Boolean = false
    var type: String? = null
    var key: String? = null

    constructor(type: String?) : this() {
        this.type = type
    }

    constructor(type: String?, isSelected: Boolean) : this(type) {
        this.isSelected = isSelected
    }
}
