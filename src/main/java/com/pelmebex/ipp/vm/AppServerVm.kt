/*
 * Sends the saved local printer to the back end through a GraphQL mutation and reports the outcome
 * as a message code on the Handler given by setLiveData: 21 when the answer carries a device, -6
 * otherwise. The input pairs the printer's fields with the device serial, which may be null. Each
 * failure path logs, shows a centred toast and posts -6. A null printer posts -6 at once, with no
 * request and no toast.
 */
package com.pelmebex.ipp.vm

import android.app.Application
import android.os.Handler
import android.view.Gravity
import androidx.hilt.lifecycle.ViewModelInject
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.rx2.Rx2Apollo
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.common.log.Logger2
import com.pelmebex.ipp.R
import com.pelmebex.ipp.data.LocalPrinter
import com.pelmebex.ipp.graphql.UpdateLocalDeviceMutation
import com.pelmebex.network.ApiClient
import com.pelmebex.widget.toast.ToastHelper

/**
 * Tells the back end about the printer saved on the phone, so that it is one of the user's
 * devices; then posts step 21 (bound). A refusal is shown and -6 ends the bind.
 */
class AppServerVm @ViewModelInject constructor(application: Application, apolloApi: ApolloClient) :
    BaseViewModel(application, apolloApi) {
    /**
     * Null until setLiveData runs; every send uses ?., so results that arrive before then are
     * dropped.
     */
    private var handler: Handler? = null

    fun setLiveData(handler: Handler) {
        this.handler = handler
    }

    fun updateLocalDevice(printer: LocalPrinter?, deviceSn: String?) {
        if (printer == null) {
            handler?.sendEmptyMessage(-6)
            return
        }
        val input = UpdateLocalDeviceMutation.LocalDeviceInput(
            deviceSn, printer.name, printer.make, printer.model, printer.host, printer.ip, printer.protocol
        )
        observerLog = ApiClient.schedule(Rx2Apollo.from(apolloApi.mutate(UpdateLocalDeviceMutation(input))))
            .subscribe({ response ->
                if (response.hasErrors() || response.data?.updateLocalDevice?.device == null) {
                    fail(response.errors?.firstOrNull()?.message)
                } else {
                    handler?.sendEmptyMessage(21)
                }
            }, { error -> fail(error.message) })
    }

    private fun fail(message: String?) {
        Logger2.log("AppServerVm updateLocalDevice $message")
        ToastHelper.getHelper().showAtGravity(
            getApplication<Application>().getString(R.string.ipp_device_list_act_device_commit_failed),
            Gravity.CENTER, false
        )
        handler?.sendEmptyMessage(-6)
    }
}
