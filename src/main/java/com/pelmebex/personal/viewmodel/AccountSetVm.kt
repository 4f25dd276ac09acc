package com.pelmebex.personal.viewmodel

import android.app.Application
import app.common.net.observer.ApiObserver
import com.apollographql.apollo.api.Response
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.user.UserSession
import com.pelmebex.network.ApiClient
import com.pelmebex.personal.graphql.FilePermissionMutation
import dagger.hilt.android.lifecycle.HiltViewModel
import support.rx.RxUtils
import javax.inject.Inject

/** The account's settings: whether the printer's admin may read the files printed on it. */
@HiltViewModel
class AccountSetVm @Inject constructor(application: Application) : BaseViewModel(application) {

    /** Asks the back end to open (or close) the file permission; done runs once it answered. */
    fun setFilePermission(open: Boolean, done: () -> Unit) {
        val observable = RxUtils.toObservable(apolloApi.mutate(FilePermissionMutation(open)))
        observerLog = RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(), observable))
            .subscribeWith(object : ApiObserver<Response<FilePermissionMutation.Data>>() {
                override fun onSuccess(t: Response<FilePermissionMutation.Data>) {
                    if (t.data?.result?.success == true) UserSession.user?.hasReadFilePermission = open
                    done()
                }

                override fun onFailure(error: Throwable?, msg: String?) {
                    done()
                }
            })
    }
}
