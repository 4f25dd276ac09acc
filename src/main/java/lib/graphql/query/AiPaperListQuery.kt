/*
 * Builds a paged, filtered GraphQL query. The Builder holds every filter with a default, build
 * passes all eight values to the constructor, and the constructor hands each to GqlQuery as a
 * named variable. The response is read into Data, whose paper list and fields may be null.
 */
package lib.graphql.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** A page of the AI papers that match the filters (subject, paper type, area, grade, year) and the search text. */
class AiPaperListQuery(
    subject: Int, paperType: Int, areaId: Int, gradeId: Int, pageSize: Int, pageIndex: Int, year: Int, content: String,
) : GqlQuery<AiPaperListQuery.Data>(
    "AiPaperListQuery", Data::class.java,
    "subject" to subject, "paperType" to paperType, "areaId" to areaId, "gradeId" to gradeId,
    "pageSize" to pageSize, "pageIndex" to pageIndex, "year" to year, "content" to content,
) {
    class Data(@JvmField val paperList: PaperList?) : GqlData

    class PaperList(@JvmField val content: List<Paper>?)

    class Paper(@JvmField val id: String?, @JvmField val title: String?, @JvmField val group_by_item_id: Int?)

    class Builder {
        /**
         * Unset filters are sent as 0 rather than left out.
         */
        private var subject = 0
        private var paperType = 0
        private var areaId = 0
        private var gradeId = 0
        /**
         * Paging defaults to pageIndex 1 with 20 papers per page. Calling pageIndex(2) with the
         * default size sends pageIndex 2 and pageSize 20.
         */
        private var pageSize = 20
        private var pageIndex = 1
        private var year = 0
        /**
         * An unset search is sent as an empty content string.
         */
        private var content = ""

        /**
         * Each setter returns the builder through apply, so calls chain, for example
         * builder().subject(3).pageIndex(2).build().
         */
        fun subject(subject: Int) = apply { this.subject = subject }

        fun paperType(paperType: Int) = apply { this.paperType = paperType }

        fun areaId(areaId: Int) = apply { this.areaId = areaId }

        fun gradeId(gradeId: Int) = apply { this.gradeId = gradeId }

        fun pageSize(pageSize: Int) = apply { this.pageSize = pageSize }

        fun pageIndex(pageIndex: Int) = apply { this.pageIndex = pageIndex }

        fun year(year: Int) = apply { this.year = year }

        fun content(content: String) = apply { this.content = content }

        fun build() = AiPaperListQuery(subject, paperType, areaId, gradeId, pageSize, pageIndex, year, content)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
