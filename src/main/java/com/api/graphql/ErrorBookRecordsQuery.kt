/*
 * Fetches one page of error-paper records, each with its PDFs and page pictures. Callers build it
 * through Builder, whose setters fill the two Input variables that build passes to the
 * constructor.
 */
package com.api.graphql

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** A page of the error papers the user made, of one subject or (no subject id) of all. */
class ErrorBookRecordsQuery(subjectId: Input<String>, page: Input<Int>) :
    GqlQuery<ErrorBookRecordsQuery.Data>("ErrorBookRecordsQuery", Data::class.java, "subjectId" to subjectId, "page" to page) {
    class Data(@JvmField val records: List<Record>?) : GqlData

    class Record(
        @JvmField val id: String,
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
    )

    class Builder {
        /**
         * Starts absent, so a builder whose subjectId is never set leaves the subject out.
         */
        private var subjectId: Input<String> = Input.absent()
        private var page: Input<Int> = Input.absent()

        /**
         * fromNullable marks the input as given even for null, so subjectId(null) is not the same
         * as never calling it.
         */
        fun subjectId(subjectId: String?) = apply { this.subjectId = Input.fromNullable(subjectId) }

        fun page(page: Int?) = apply { this.page = Input.fromNullable(page) }

        fun build() = ErrorBookRecordsQuery(subjectId, page)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
