package com.pelmebex.pay.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.base.bean.PaymentOrder
import com.pelmebex.pay.vm.BasePayVm

/** Takes the payment order created for the payment, or why it could not be. */
open class PayResultObserver(private val vm: BasePayVm) : BaseObserver<PaymentOrder>() {
    override fun getTag() = "PayableTransAct " + javaClass.simpleName

    override fun onSuccess(order: PaymentOrder) = vm.onOrderCreated(order, null)

    override fun onFailure(throwable: Throwable, message: String?) = vm.onOrderCreated(null, message)
}

/** PayResultObserver for the EC edition's PayRequest. */
class EcPayResultObserver(vm: BasePayVm) : PayResultObserver(vm)
