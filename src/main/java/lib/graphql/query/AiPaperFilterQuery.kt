/*
 * Declares a GraphQL query that takes no variables; the GqlQuery base reads the response into
 * Data, whose filter lists and entry fields may each be null.
 */
package lib.graphql.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The filters of the AI papers: subjects, paper types, grades and areas. */
class AiPaperFilterQuery : GqlQuery<AiPaperFilterQuery.Data>("AiPaperFilterQuery", Data::class.java) {
    class Data(@JvmField val filters: Filters?) : GqlData

    class Filters(
        @JvmField val subjects: List<Item>?, @JvmField val paper_types: List<Item>?,
        @JvmField val grade_part: List<Item>?, @JvmField val areas: List<Area>?,
    )

    class Item(@JvmField val id: Int?, @JvmField val name: String?)

    /**
     * Areas carry area_id rather than id, so they need their own type instead of Item.
     */
    class Area(@JvmField val area_id: Int?, @JvmField val name: String?)

    /**
     * No options to set: build always yields the same query with no variables.
     */
    class Builder {
        fun build() = AiPaperFilterQuery()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
