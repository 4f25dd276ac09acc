package com.pelmebex.base.vm

import android.app.Application
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.config.DisplayStyle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The library resource a detail screen shows: its id and, once loaded (TopicDetailMapFunc), the
 * resource; TopicDetailSubscriber reports the load on the "topic_detail" channel.
 */
@HiltViewModel
class TopicDetailVm @Inject constructor(application: Application, apolloApi: ApolloClient) :
    BaseViewModel(application, apolloApi) {
    var id: String? = null
    var libResource: LibResource? = null

    /** A library resource as the detail screens show and print it. */
    class LibResource(
        var id: String?,
        var name: String?,
        var previewImages: List<String>?,
        var fileType: String?,
        var pageCount: Int?,
        var pdfUrl: String?,
        var counterValue: Int?,
        var displayStyle: DisplayStyle?,
        var isCollection: Boolean?,
        var schoolMemberAvailable: Boolean?,
        var baseMemberAvailable: Boolean?,
    )
}
