/*
 * Query for a page of error papers. The builder collects filter and page, each null until set, and
 * build passes both unchanged as variables.
 */
package app.api.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** A page of the error papers the user made, newest first (filter: a subject id, or null for all). */
class ErrorRecordQuery private constructor(filter: String?, page: Int?) :
    GqlQuery<ErrorRecordQuery.Data>("ErrorRecordQuery", Data::class.java, "filter" to filter, "page" to page) {
    class Data(@JvmField val records: List<Record>?) : GqlData

    /**
     * id is private and non-null by type, and is read through id(); every other field is public
     * and may be null.
     */
    class Record(
        private val id: String,
        @JvmField val sn: String?,
        @JvmField val state: String?,
        @JvmField val pages: String?,
        @JvmField val date: String?,
        @JvmField val paperType: String?,
        @JvmField val title: String?,
        @JvmField val paperImages: List<String>?,
        @JvmField val answerImages: List<String>?,
        @JvmField val paperPdf: String?,
        @JvmField val answerPdf: String?,
    ) {
        fun id() = id
    }

    class Builder {
        private var filter: String? = null
        private var page: Int? = null

        /**
         * Each setter returns the builder, so filter(...).page(...).build() chains.
         */
        fun filter(filter: String?) = apply { this.filter = filter }

        fun page(page: Int?) = apply { this.page = page }

        fun build() = ErrorRecordQuery(filter, page)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
