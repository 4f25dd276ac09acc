/*
 * Turns the payment status query's outcome into an event on the order view model's mOrderLive. It
 * reuses the current event object from getValue and posts it again so observers see the new tag.
 */
package com.pelmebex.personal.observer

import com.apollographql.apollo.api.Response
import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.personal.viewmodel.OrdersVm
import com.schema.legacy.PaymentStatusQuery

/** Takes the payment's state as asked again: 1043 (the order is then reloaded), or the failure (-6). */
class PaymentStatusSubscriber(private val vm: OrdersVm) : BaseObserver<Response<PaymentStatusQuery.Data>>() {
    override fun getTag() = "OrderDetailActivity PaymentStatusQuery"

    override fun onSuccess(response: Response<PaymentStatusQuery.Data>) {
        val event = vm.getValue(vm.mOrderLive)
        event.eventTag = 1043
        // A successful request can still carry no payment. isRequestSuccess is then false while
        // the tag stays 1043.
        event.isRequestSuccess = response.data?.payment != null
        vm.mOrderLive.value = event
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        val event = vm.getValue(vm.mOrderLive)
        event.eventTag = -6
        event.errorMsg = message
        vm.mOrderLive.value = event
    }
}
