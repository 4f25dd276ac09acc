package com.app.personal.observer

import com.api.graphql.PrintAgainMutation
import com.apollographql.apollo.api.Response
import com.pelmebex.appfile.fragment.BaseObserver

/** Hands the outcome of printing a record again to the screen: true when the order was placed. */
class PrintAgainObserver(private val onResult: (Boolean) -> Unit) :
    BaseObserver<Response<PrintAgainMutation.Data>>() {
    override fun getTag() = "PrintRecordAct PrintAgainMutation"

    override fun onSuccess(response: Response<PrintAgainMutation.Data>) {
        onResult(true)
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        onResult(false)
    }
}
