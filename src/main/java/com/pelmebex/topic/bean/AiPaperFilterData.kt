/*
 * Groups five nullable lists of filter options (subjects, paper types, grades, areas and years),
 * each made of AiPaperFilterItem.
 */
package com.pelmebex.topic.bean

data class AiPaperFilterData(var subjects: List<AiPaperFilterItem>?,
                             var paperTypes: List<AiPaperFilterItem>?,
                             var grades: List<AiPaperFilterItem>?,
                             var areas: List<AiPaperFilterItem>?,
                             var years: List<AiPaperFilterItem>?,
)
