/*
 * Checks the typed phrase on the device and sends the deletion request only when it matches. Each
 * outcome, whether a mismatch, the back end's answer or a network failure, is posted to liveData
 * as one LogoffResult.
 */
package com.pelmebex.personal.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.common.net.observer.ApiObserver
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import com.pelmebex.personal.R
import com.pelmebex.personal.graphql.LogoffApplyMutation
import dagger.hilt.android.lifecycle.HiltViewModel
import support.rx.RxUtils
import javax.inject.Inject

/**
 * The account-deletion form: the reason (at most maxLength characters) and the phrase the user
 * must type (verifyText). The outcome arrives on liveData.
 */
@HiltViewModel
class LogoffVm @Inject constructor(application: Application) : BaseViewModel(application) {

    class LogoffResult(val isSuccess: Boolean, val message: String?)

    /**
     * Only exposed. commitLogoffApplyInfo neither cuts the reason nor checks it against this
     * length.
     */
    val maxLength = 200

    /**
     * Read once from resources when the view model is built.
     */
    val verifyText: String = getString(R.string.personal_logoff_verify_text)

    val liveData = MutableLiveData<LogoffResult>()

    /** Sends the application when the typed phrase matches verifyText; otherwise says so. */
    fun commitLogoffApplyInfo(reason: String, verify: String) {
        // The comparison is exact, so any difference in case or spacing sends nothing.
        if (verify != verifyText) {
            liveData.value = LogoffResult(false, getString(R.string.personal_logoff_verify_error))
            return
        }
        val observable = RxUtils.toObservable(apolloApi.mutate(LogoffApplyMutation(reason)))
        observerLog = RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(), observable))
            .subscribeWith(object : ApiObserver<com.apollographql.apollo.api.Response<LogoffApplyMutation.Data>>() {
                override fun onSuccess(t: com.apollographql.apollo.api.Response<LogoffApplyMutation.Data>) {
                    val result = t.data?.logoffApply
                    // A missing result counts as failure: null data gives LogoffResult(false,
                    // null).
                    liveData.value = LogoffResult(result?.success == true, result?.message)
                }

                override fun onFailure(error: Throwable?, msg: String?) {
                    liveData.value = LogoffResult(false, msg)
                }
            })
    }
}
