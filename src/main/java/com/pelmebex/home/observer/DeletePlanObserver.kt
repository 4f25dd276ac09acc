/*
 * Turns the reply to a study-plan deletion into a PrintEventBean posted on the given LiveData. It
 * gets the bean from the view model's getValue, sets its tag and outcome fields, and assigns it
 * back.
 */
package com.pelmebex.home.observer

import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.Response
import com.graphql.api.DeleteStudyPlanMutation
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean

/**
 * The outcome of taking a plan off: tag 356 with whether the back end removed it, or 361 with the
 * error's message.
 */
class DeletePlanObserver(
    private val liveData: MutableLiveData<PrintEventBean>,
    private val vm: BaseViewModel,
) : BaseObserver<Response<DeleteStudyPlanMutation.Data>>() {
    override fun getTag(): String = "StudyPlanVm deletePlan"

    override fun onSuccess(t: Response<DeleteStudyPlanMutation.Data>) {
        val bean = vm.getValue(liveData)
        bean.eventTag = 356
        // Missing data, a missing result or a missing success all count as false, so
        // isRequestSuccess is true only when the reply says true.
        bean.isRequestSuccess = t.data?.result?.success ?: false
        liveData.value = bean
    }

    override fun onFailure(throwable: Throwable?, message: String?) {
        val bean = vm.getValue(liveData)
        bean.eventTag = 361
        bean.errorMsg = message
        liveData.value = bean
    }
}
