/*
 * Keeps the paging and subject-filter state for the error-book record screen and runs the GraphQL
 * records query and delete mutation through Apollo and RxJava. Page requests go through
 * fetchErrorBookRecords, which records page and subjectId at the time of the request so that
 * results for an outdated request are dropped. Each outcome is reported by setting a
 * PrintEventBean with an event tag on mErrorBookRecordLive: 220 for a page, 222 for a successful
 * delete and -6 for a failure. Only the newest page is kept in errorBookRecords, and the activity
 * builds up the full list.
 */
package com.pelmebex.tools.ui.errorbook.record

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.api.graphql.DeleteErrorBookRecordMutation
import com.api.graphql.ErrorBookRecordsQuery
import com.api.graphql.type.DeleteErrorBookRecordInput
import support.rx.RxUtils
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.tools.R
import com.pelmebex.tools.model.ErrorBookRecord
import com.pelmebex.tools.model.SubjectBean
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary

import dagger.hilt.android.lifecycle.HiltViewModel

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.Utils

import javax.inject.Inject

@HiltViewModel
class ErrorBookRecordVm @Inject constructor(application: Application,apolloApi: ApolloClient) :
    BaseViewModel(application,apolloApi) {

    /**
     * Last list built by getTabBeans, including the leading "all" entry.
     */
    var subjectBeans: List<SubjectBean>? = null
    /**
     * Records of the most recently loaded page only, replaced on each accepted fetch.
     */
    var errorBookRecords: List<ErrorBookRecord>? = null
    /**
     * null means no subject filter, which is the "all" tab.
     */
    var subjectId: String? = null//筛选科目id
    /**
     * 1-based page number of the latest request.
     */
    var page = 1//分页加载
    val mErrorBookRecordLive = MutableLiveData<PrintEventBean>()

    fun getTabBeans():List<SubjectBean>{
        val subjectBeans =  mutableListOf<SubjectBean>()
        // The "all" entry sits at index 0 with empty ids, ahead of the dictionary's subjects, so
        // tab positions line up with this list.
        subjectBeans.add(SubjectBean("","","",getString(R.string.tool_delete_filter_all),0, mutableListOf()))
        subjectBeans.addAll(ErrorBookDictionary.instance.subjectBeans)
        this.subjectBeans = subjectBeans
        return subjectBeans
    }

    fun getFirstPageRecords(){
        page = 1
        fetchErrorBookRecords()
    }

    fun getNextPageRecords(){
        // Incremented before fetching; onFailure rolls it back if this request fails.
        page ++
        fetchErrorBookRecords()
    }

    companion object{
        fun parseDeleteResult(it: Response<DeleteErrorBookRecordMutation.Data>): Boolean {
            // Missing data or a missing result counts as failure.
            return it.data?.result?.success ?: false
        }

        fun parseRecords(it : Response<ErrorBookRecordsQuery.Data>): List<ErrorBookRecord> {
            val records = mutableListOf<ErrorBookRecord>()
            // Absent records give an empty list, and null fields become empty strings or empty
            // lists.
            it.data?.records?.forEach {record->
                val bean = ErrorBookRecord(
                    record.id,
                    record.sn ?: "",
                    record.state ?: "",
                    record.pages ?: "",
                    record.date ?: "",
                    record.paperType ?: "",
                    record.title ?: "",
                    record.paperImages ?: listOf(),
                    record.answerImages ?: listOf(),
                    record.paperPdf ?: "",
                    record.answerPdf ?: ""
                )
                records.add(bean)
            }
            return records
        }
    }

    fun postErrorMessage(errorMessage: String?) {
        // Reuses the bean returned by getValue for this LiveData and changes only its tag and
        // message.
        val value = this.getValue(mErrorBookRecordLive)
        value.eventTag = -6
        value.errorMsg = errorMessage
        mErrorBookRecordLive.value = value
    }


    fun fetchErrorBookRecords() {
        val builder = ErrorBookRecordsQuery.builder()
        builder.page(page)
        subjectId?.let {
            builder.subjectId(it)
        }
        // Records this request's page and subject so the callbacks can tell whether either changed
        // while it was in flight.
        val requestPage = page
        val requestSubjectId = subjectId
        val query = ErrorBookRecordsQuery(Input.fromNullable(subjectId), Input.fromNullable(page))
        val observable = RxUtils.toObservable(apolloApi.query(query))
        // Throws when no client is available.
        val client = ApiClient.getClient() ?: throw NullPointerException()
        observerLog = client.schedule(observable.map(client.getApolloDataErrorHandler())
            .map { parseRecords(it) })
            .subscribeWith(object : BaseObserver<List<ErrorBookRecord>>() {
                override fun getTag(): String {
                    return "ErrorBookRecordVm getErrorBookRecords"
                }

                override fun onSuccess(bean: List<ErrorBookRecord>) {
                    // Drops a response that a tab change or a newer page request has overtaken.
                    // For example, page 2 of one subject arriving after a switch has reset page to
                    // 1 is ignored.
                    if (requestPage != page || requestSubjectId != subjectId) return
                    errorBookRecords = bean
                    this@ErrorBookRecordVm.getValue(mErrorBookRecordLive).apply {
                        eventTag = 220
                        itemIndex = requestPage
                        mErrorBookRecordLive.value = this
                    }
                }

                override fun onFailure(e: Throwable?, errorMsg: String?) {
                    // Undoes the increment so the next load-more asks for the same page again. If
                    // page 3 fails, page goes back to 2 and the next load-more requests 3. This is
                    // skipped for page 1 or when page has already moved on.
                    if (requestPage > 1 && requestPage == page) page = requestPage - 1
                    postErrorMessage(errorMsg)
                }
            })
    }

    fun deleteErrorBookRecord(recordId: String) {
        // The second field of the delete input is left absent, so only the record id is sent.
        val emptyInput = Input.absent<String>()
        Utils.__checkNotNull(recordId, "recordId == null")
        val input = DeleteErrorBookRecordInput(recordId, emptyInput)
        val builder = DeleteErrorBookRecordMutation.builder()
        builder.input = input
        Utils.__checkNotNull(input, "input == null")
        val mutation = DeleteErrorBookRecordMutation(builder.input)
        val observable = RxUtils.toObservable(apolloApi.mutate(mutation))
        val client = ApiClient.getClient() ?: throw NullPointerException()
        observerLog = client.schedule(observable.map(client.getApolloDataErrorHandler())
            .map { parseDeleteResult(it) })
            .subscribeWith(object : BaseObserver<Boolean>() {
                override fun getTag(): String {
                    return "ErrorBookRecordVm deleteErrorBookRecord"
                }

                override fun onSuccess(bean: Boolean) {
                    // A response without a success flag is reported as an error with no message.
                    if (!bean) {
                        postErrorMessage(null)
                        return
                    }
                    // Tag 222 tells the activity to reload from page 1.
                    this@ErrorBookRecordVm.getValue(mErrorBookRecordLive).apply {
                        eventTag = 222
                        mErrorBookRecordLive.value = this
                    }
                }

                override fun onFailure(e: Throwable?, errorMsg: String?) {
                    postErrorMessage(errorMsg)
                }
            })
    }
}
