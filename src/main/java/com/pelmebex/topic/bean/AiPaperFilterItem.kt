/*
 * Models one selectable filter option, mirroring name and filterType into the inherited
 * FilterSecondaryBean fields.
 */
package com.pelmebex.topic.bean

import com.pelmebex.base.bean.FilterSecondaryBean

data class AiPaperFilterItem constructor(var name: String,
                                         override var id: String? = null,
                                         var filterType: String = "",
                                         override var isSelected: Boolean = false,
) : FilterSecondaryBean() {

    /**
     * Runs once at construction, so later changes to name or filterType are not copied into type
     * or key.
     */
    init {
        type = name
        key = filterType
    }
}
