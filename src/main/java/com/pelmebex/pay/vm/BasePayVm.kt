package com.pelmebex.pay.vm

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.common.net.observer.ApiObserver
import com.api.print.PayOrderMutation
import com.api.print.SubmitRequest
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PaymentOrder
import com.pelmebex.network.ApiClient
import support.rx.RxUtils
import java.lang.ref.WeakReference

/**
 * A payment: what is paid for (orderSn or paySn, payableType), the operation asked (1 pay the
 * order payId, 2 create the payment order and return it, 3 create it then pay), the method, and
 * the outcome on liveData: 1 the order is created, 2 paid, 3 not paid, 4 failed (failMsg says why).
 */
open class BasePayVm(application: Application, apolloApi: ApolloClient) : BaseViewModel(application, apolloApi) {
    var operationType: Byte = 0
    var orderSn: String? = null
    var payableType: String? = null
    var paySn: String? = null
    var payId: String? = null
    var payMethod: String? = null
    var failMsg: String? = null

    private var paymentOrder: PaymentOrder? = null
    private var activity: WeakReference<Activity>? = null
    private val liveData = MutableLiveData<Int>()

    fun setActivity(activity: WeakReference<Activity>) {
        this.activity = activity
    }

    fun getLiveData() = liveData

    fun getOperation() = operationType

    fun getPaymentOrder() = paymentOrder

    /** What is paid for: the order's sn, else the payment's. */
    fun getSn() = orderSn ?: paySn

    fun getType() = payableType

    /** Keeps the payment order created (1), or the failure (4). */
    fun onOrderCreated(order: PaymentOrder?, message: String?) {
        paymentOrder = order
        if (order == null) {
            failMsg = message
            liveData.value = 4
        } else {
            payId = order.id
            liveData.value = 1
        }
    }

    /** Pays the payment order (payId) through the method chosen: 2 when it is paid, else 3 with the provider's word. */
    fun startPayment() {
        val observable = RxUtils.toObservable(apolloApi.mutate(PayOrderMutation(payId, payMethod)))
        observerLog = RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(), observable))
            .subscribeWith(object : ApiObserver<Response<PayOrderMutation.Data>>() {
                override fun onSuccess(t: Response<PayOrderMutation.Data>) {
                    val payment = t.data?.payment
                    if (payment?.state == "paid") {
                        liveData.value = 2
                    } else {
                        failMsg = payment?.message
                        liveData.value = 3
                    }
                }

                override fun onFailure(error: Throwable?, msg: String?) {
                    failMsg = msg
                    liveData.value = 4
                }
            })
    }

    companion object {
        /** The payment order that SubmitRequest created. */
        @JvmStatic
        fun parsePrintResponse(response: Response<SubmitRequest.Data>): PaymentOrder =
            requireNotNull(response.data?.result?.paymentOrder) { "payment order == null" }
    }
}
