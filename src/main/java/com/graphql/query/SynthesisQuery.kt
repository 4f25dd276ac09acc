package com.graphql.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The picture an order's certificate is composed into: its URL and preview once composed. */
class SynthesisQuery(sn: String?) : GqlQuery<SynthesisQuery.Data>("SynthesisQuery", Data::class.java, "sn" to sn) {
    class Data(@JvmField val result: Result?) : GqlData

    class Result(@JvmField val url: String?, @JvmField val previewUrl: String?)
}
