/*
 * Loads study-guide home data for an id by running an Apollo GraphQL query as an Rx stream.
 * SgHomeMapFunction and SgHomeObserver receive this view model to handle the result.
 */
package com.pelmebex.tools.ui.study_guide.vm

import android.app.Application
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.internal.Utils
import app.core.base.viewmodel.ApolloViewModel
import com.pelmebex.network.ApiClient
import com.app.tools.ui.studyguide.vm.SgHomeMapFunction
import com.app.tools.ui.studyguide.vm.SgHomeObserver
import com.velbedex.ec.type.DatetimeFormatEnum
import com.graphql.query.SgHomeQuery
import com.pelmebex.tools.model.SgHomeBean
import com.net.call.ext.prepare
import com.net.call.ext.request
import support.rx.RxUtils

class SgHomeVm @ViewModelInject constructor(application: Application, apolloApi: ApolloClient) :
    ApolloViewModel(application, apolloApi) {
    val liveData = MutableLiveData<Boolean>()
    var data: SgHomeBean? = null

    var id: String? = null
    /**
     * Falls back to the stored id, and a null id is sent as an empty string. data is cleared first
     * so a previous result is not read during the request.
     */
    fun fetchData(id: String? = this.id) {
        data = null
        val builder = SgHomeQuery.builder()
        builder.id = id ?: ""
        builder.format = DatetimeFormatEnum.TS
        Utils.__checkNotNull(builder.id, "id == null")
        Utils.__checkNotNull(builder.format, "format == null")
        val query = SgHomeQuery(builder.id, builder.format)
        val observable = RxUtils.toObservable(apolloApi.query(query))
        // The subscription is kept in the inherited observerLog field.
        observerLog = ApiClient.getClient().request(observable)
            .map(SgHomeMapFunction(this))
            .prepare()
            .subscribeWith(SgHomeObserver(this))
    }
}
