package com.pelmebex.personal.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.base.bean.OrderListBean
import com.pelmebex.personal.viewmodel.OrdersVm

/** Takes an order loaded by its sn: it becomes the view model's order (1042), or the failure is posted (-6). */
class OrderDetailSubscriber(private val vm: OrdersVm) : BaseObserver<List<OrderListBean>>() {
    override fun getTag() = "OrderDetailActivity OrderSnQuery"

    override fun onSuccess(orders: List<OrderListBean>) {
        vm.mOrderList = orders
        val event = vm.getValue(vm.mOrderLive)
        event.eventTag = 1042
        vm.mOrderLive.value = event
    }

    override fun onFailure(throwable: Throwable, message: String?) {
        val event = vm.getValue(vm.mOrderLive)
        event.eventTag = -6
        event.errorMsg = message
        vm.mOrderLive.value = event
    }
}
