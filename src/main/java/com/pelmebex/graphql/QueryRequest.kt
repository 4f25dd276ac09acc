package com.pelmebex.graphql

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/**
 * A library resource by its id: its name, page pictures, PDF and page count, how often it was
 * printed, its layout, whether the user collected it and which memberships may open it.
 */
class QueryRequest(id: Input<String>) : GqlQuery<QueryRequest.Data>("QueryRequest", Data::class.java, "id" to id) {
    class Data(@JvmField val libResource: LibResource?) : GqlData

    class LibResource(
        @JvmField val id: String?, @JvmField val name: String?, @JvmField val previewImages: List<String>?,
        @JvmField val fileType: String?, @JvmField val pageCount: Int?, @JvmField val pdfUrl: String?,
        @JvmField val counter: Counter?, @JvmField val displayStyle: String?, @JvmField val isCollection: Boolean?,
        @JvmField val schoolMemberAvailable: Boolean?, @JvmField val baseMemberAvailable: Boolean?,
    )

    class Counter(@JvmField val value: Int?)

    class Builder {
        var id: Input<String> = Input.absent()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
