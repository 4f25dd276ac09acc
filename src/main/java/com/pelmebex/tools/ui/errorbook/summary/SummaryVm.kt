/*
 * Holds the error summary screen's state: the paper and answer files, page count, stencil data and
 * error book sns, plus a LiveData that updateLiveData sets, so it must be called on the main
 * thread. The companion functions pull the summary and the kept record's sn out of GraphQL
 * responses.
 */
package com.pelmebex.tools.ui.errorbook.summary

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.api.graphql.SummaryQuery
import com.pelmebex.base.base.BaseViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.api.graphql.ErrorPaperMutation

import javax.inject.Inject

@HiltViewModel
class SummaryVm @Inject constructor(application: Application, apolloApi: ApolloClient) :
    BaseViewModel(application, apolloApi) {


    var paperPdfUrl = ""

    var answerPdfUrl = ""

    val name = "错题卷"

    var subjectId = ""


    var paperRecordSn: String? = null

    var paperImageUrls: List<String>? = null

    var answerImageUrls: List<String>? = null
    var pages = 0

    var errorBookSns: List<String>? = null

    /**
     * Keyed by stencil layout, its values are untyped lists, so readers must cast to whatever each
     * layout stores.
     */
    val stencilMap = HashMap<StencilEnum, ArrayList<*>>()

    val liveData: MutableLiveData<Int> = MutableLiveData()

    fun updateLiveData(value: Int) {
        liveData.value = value
    }

    companion object {

        fun extractData(result: Response<SummaryQuery.Data>): SummaryQuery.Summary? {
            // Null when the response carries no data or no summary.
            return result.data?.summary
        }

        /** The sn of the error paper's record kept, empty where none was answered. */
        fun mapResponse(result: Response<ErrorPaperMutation.Data>): String = result.data?.errorPaper?.sn ?: ""
    }
}
