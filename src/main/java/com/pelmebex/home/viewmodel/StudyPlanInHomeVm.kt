/*
 * Sends an add-study-plan GraphQL mutation for one item through Apollo and RxJava. It reports the
 * outcome by updating a PrintEventBean in the LiveData the caller passes. Success and failure
 * write different event tags, so observers tell the two apart by eventTag.
 */
package com.pelmebex.home.viewmodel

import android.app.Application
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.api.graphql.AddStudyPlanMutation
import com.api.graphql.type.StudyPlanInput
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import app.core.base.viewmodel.ApolloViewModel
import com.apollographql.apollo.rx2.Rx2Apollo
import com.pelmebex.network.ApiClient
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.base.bean.PrintEventBean

class StudyPlanInHomeVm@ViewModelInject constructor(application: Application,apolloApi: ApolloClient)
    :ApolloViewModel(application,apolloApi) {
    val mStudyPlanLive= MutableLiveData<PrintEventBean>()

    fun addPlan(mLiveData: MutableLiveData<PrintEventBean>,itemId:String) {
        // Only the item id is filled; the other two input fields are absent, which Apollo leaves
        // out of the request instead of sending null.
        val input= StudyPlanInput(itemId, Input.absent(), Input.absent())
        val mutation= AddStudyPlanMutation.builder().input(input).build()
        val observable= Rx2Apollo.from(apolloApi.mutate(mutation))
        val client= ApiClient.getClient()
        observerLog=client.schedule(observable).subscribeWith(object : BaseObserver<Response<AddStudyPlanMutation.Data>>() {
            override fun onSuccess(data: Response<AddStudyPlanMutation.Data>) {
                val bean = getValue(mLiveData)
                bean.eventTag = 355
                // A missing data, result or success field counts as failure, so isRequestSuccess
                // is false rather than null.
                bean.isRequestSuccess=data.data?.result?.success ?:false
                mLiveData.value = bean
            }

            override fun onFailure(e: Throwable?, msg: String?) {
                val bean = getValue(mLiveData)
                bean.eventTag = 361
                bean.errorMsg=msg
                mLiveData.value = bean
            }

            override fun getTag(): String = "StudyPlanVm addPlan"
        })
    }
}
