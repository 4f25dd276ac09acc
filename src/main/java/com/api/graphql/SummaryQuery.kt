package com.api.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** A summary's error paper (only its parser is in the tree). */
class SummaryQuery : GqlQuery<SummaryQuery.Data>("SummaryQuery", Data::class.java) {
    class Data(@JvmField val summary: Summary?) : GqlData

    class Summary(@JvmField val paperPdf: String?, @JvmField val answerPdf: String?, @JvmField val pages: Int?)
}
