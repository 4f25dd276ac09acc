package com.pelmebex.personal.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.api.graphql.DeleteDownloadRecordMutation
import com.api.graphql.my.DownloadRecordsQuery
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import com.pelmebex.personal.bean.DownloadResourceResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import support.rx.RxUtils
import javax.inject.Inject

/**
 * The user's downloads, a page at a time, narrowed by keyword: records holds every page loaded,
 * recordsEvery the last page; liveData tells whether the last load worked.
 */
@HiltViewModel
class DownloadRecordsVm @Inject constructor(application: Application, apolloClient: ApolloClient) :
    BaseViewModel(application, apolloClient) {

    var keyword = ""

    var page = 1

    val records: MutableList<DownloadResourceResponse> = mutableListOf()

    var recordsEvery: List<DownloadResourceResponse> = emptyList()

    var response: DownloadRecordsQuery.Records? = null

    var errorMsg: String? = null

    val liveData = MutableLiveData<Boolean>()

    /** Loads the first page again. */
    fun loadRecords() {
        page = 1
        load()
    }

    fun loadMore() {
        page++
        load()
    }

    private fun load() {
        val observable = RxUtils.toObservable(apolloApi.query(DownloadRecordsQuery(keyword, page)))
        observerLog = RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(), observable))
            .subscribe({ answer ->
                response = answer.data?.downloadRecords
                recordsEvery = response?.items.orEmpty()
                if (page == 1) records.clear()
                records.addAll(recordsEvery)
                liveData.value = true
            }, { error ->
                errorMsg = error.message
                if (page > 1) page--
                liveData.value = false
            })
    }

    companion object {
        /** Whether the record was removed; a refusal fails with the back end's message. */
        @JvmStatic
        fun parseDeleteResponse(response: Response<DeleteDownloadRecordMutation.Data>): Boolean {
            val result = response.data?.result
            if (result?.success != true) throw IllegalStateException(result?.message ?: "删除失败")
            return true
        }
    }
}
