package com.api.graphql.my

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.pelmebex.personal.bean.DownloadResourceResponse

/** A page of the resources the user downloaded, those whose name holds the keyword, newest first. */
class DownloadRecordsQuery(keyword: String, page: Int) :
    GqlQuery<DownloadRecordsQuery.Data>("DownloadRecordsQuery", Data::class.java, "keyword" to keyword, "page" to page) {
    class Data(@JvmField val downloadRecords: Records?) : GqlData

    class Records(@JvmField val totalCount: Int, @JvmField val items: List<DownloadResourceResponse>?)
}
