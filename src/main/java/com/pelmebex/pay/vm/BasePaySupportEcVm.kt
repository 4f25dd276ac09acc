package com.pelmebex.pay.vm

import android.app.Application
import com.api.print.SubmitRequest
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.pelmebex.base.bean.PaymentOrder
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** BasePayVm that also takes the EC edition's payment orders (PayRequest). */
@HiltViewModel
class BasePaySupportEcVm @Inject constructor(application: Application, apolloApi: ApolloClient) :
    BasePayVm(application, apolloApi) {
    companion object {
        /** The payment order that PayRequest created. */
        @JvmStatic
        fun parseEcResponse(response: Response<SubmitRequest.Data>): PaymentOrder = parsePrintResponse(response)
    }
}
