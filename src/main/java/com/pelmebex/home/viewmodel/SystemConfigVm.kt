/*
 * Supplies an offline address to observers through systemConfigLive. getLenOfflineUrl serves it
 * from the offlineUrl field when that is already set, and otherwise runs a GraphQL query on the
 * schedulers set by RxUtils. Either way the result reaches observers as a PrintEventBean whose
 * eventTag separates success (380) from failure (-6).
 */
package com.pelmebex.home.viewmodel

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.pelmebex.base.bean.PrintEventBean

import dagger.hilt.android.lifecycle.HiltViewModel

import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import app.common.net.observer.ApiObserver
import shared.graphql.query.OfflineUrlQuery
import support.rx.RxUtils

import javax.inject.Inject

@HiltViewModel
class SystemConfigVm @Inject constructor(
        application: Application, apolloClient: ApolloClient
) : BaseViewModel(application,apolloClient) {
    /**
     * Observers tell the outcomes apart by eventTag: 380 carries value, and -6 carries errorMsg.
     */
    val systemConfigLive = MutableLiveData<PrintEventBean>()

    /**
     * Stays null until a query succeeds, and a null or empty value makes the next call query
     * again. A success whose data lacks the field stores null.
     */
    var offlineUrl: String?=null

    fun getLenOfflineUrl() {
        if (!TextUtils.isEmpty(offlineUrl)) {
            systemConfigLive.value=getValue(systemConfigLive).apply {
                eventTag = 380
                value = offlineUrl
            }
            return
        }
        OfflineUrlQuery.builder()
        val query = OfflineUrlQuery()
        val observable = RxUtils.toObservable(apolloApi.query(query))
        val client = ApiClient.getClient()
        observerLog = RxUtils.applySchedulers(RxUtils.bindClient(client!!, observable)).subscribeWith(object : ApiObserver<Response<*>>() {
            override fun onSuccess(response: Response<*>) {
                // Success keeps the answer's address and publishes it as event 380.
                offlineUrl = (response.data as? OfflineUrlQuery.Data)?.offlineUrl
                systemConfigLive.value=getValue(systemConfigLive).apply {
                    eventTag = 380
                    value = offlineUrl
                }
            }

            // Failure leaves offlineUrl untouched, so a later call tries the query again.
            override fun onFailure(e: Throwable?, error: String?) {
                systemConfigLive.value=getValue(systemConfigLive).apply {
                    eventTag = -6
                    errorMsg = error
                }
            }

            override fun getTag(): String {
                return "SystemConfigVm getLenOfflineUrl"
            }
        })
    }
}
