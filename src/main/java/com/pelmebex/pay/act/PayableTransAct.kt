/*
 * Runs one payment step and hands its outcome back to the caller as an activity result. onCreate
 * copies the intent extras into the Hilt-provided BasePaySupportEcVm and observes its live data.
 * Then, depending on the operation, it either calls startPayment or sends a GraphQL mutation whose
 * parsed response goes to PayResultObserver or EcPayResultObserver, both built on the view model.
 * The observer sets a result and finishes for outcomes 2, 3 and 4, and for outcome 1 under
 * operation 2, so the activity lives for a single request.
 */
package com.pelmebex.pay.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.velbedex.print.type.PayableItemTypeEnum
import com.pelmebex.pay.vm.BasePaySupportEcVm
import com.pelmebex.pay.vm.BasePayVm
import dagger.hilt.android.AndroidEntryPoint
import support.rx.RxUtils
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import com.api.ec.PayRequest
import com.api.ec.input.PayableInput
import com.api.ec.input.ResourceInfo
import com.api.print.SubmitRequest
import com.api.print.input.PaymentInput
import com.api.print.input.ResourceSet
import com.pelmebex.base.util.NetworkUtils
import com.pelmebex.network.ApiClient
import com.pelmebex.pay.observer.EcPayResultObserver
import com.pelmebex.pay.observer.PayResultObserver
import java.lang.ref.WeakReference

@AndroidEntryPoint
@Route(path = "/pay/PayableTransAct")
class PayableTransAct : Hilt_PayableTransAct() {

    /**
     * Scoped to this activity by viewModels(), so the observer and both request paths share one
     * instance.
     */
    private val payVm: BasePaySupportEcVm by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val i = intent
        // Extra keys are case-sensitive and mixed in case, so a sender must use these exact
        // spellings. A missing operation byte defaults to 0.
        payVm.operationType = i.getByteExtra(
            "KEY_OPERATION_TYPE", 0
        )
        payVm.orderSn = i.getStringExtra("key_order_sn")
        payVm.payableType = i.getStringExtra("KEY_PAYABLE_TYPE")
        payVm.paySn = i.getStringExtra("key_pay_SN")
        payVm.payId = i.getStringExtra("key_pay_id")
        payVm.payMethod = i.getStringExtra("KEY_PAY_METHOD")
        // Held weakly, so the view model does not keep a finished activity from being collected.
        payVm.setActivity(WeakReference(this))
        // Registered before any request below starts. Outcome 1 continues by operation, 2 means
        // success, and 3 and 4 are failures handled alike. Any other value, null included, is
        // ignored.
        payVm.getLiveData().observe(this) { result: Int? ->
            when (result) {
                1 -> {
                    // After outcome 1, operation 2 returns the payment order to the caller, while
                    // operation 3 chains into startPayment instead of finishing.
                    when (payVm.getOperation()) {
                        2.toByte() -> {
                            hideLoading()
                            //返回结算单
                            val intent = Intent()
                            // The caller reads the payment order under "answer_result", the same
                            // key that carries true on success.
                            intent.putExtra("answer_result", payVm.getPaymentOrder())
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        3.toByte() -> {
                            payVm.startPayment()
                        }
                    }
                }
                4 -> {
                    hideLoading()
                    //支付失败不返回数据
                    payVm.failMsg?.let {
                        // The tip appears only when failMsg is set. Either way the activity closes
                        // with RESULT_CANCELED.
                        tip(it)
                    }
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                3 -> {
                    hideLoading()
                    //支付失败不返回数据
                    payVm.failMsg?.let {
                        tip(it)
                    }
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                2 -> {
                    hideLoading()
                    //返回支付成功
                    val intent = Intent()
                    intent.putExtra("answer_result", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        // Operations 2 and 3 first submit the payable through a mutation, and operation 1 starts
        // payment directly. Any other value finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        when (payVm.getOperation()) {
            2.toByte(), 3.toByte() -> {
                showLoading()
                val sn = payVm.getSn()
                val type = payVm.getType()
                // Picks the API. When the network is reported available the print SubmitRequest is
                // used, otherwise the ec PayRequest. Both take the same sn and type.
                if (NetworkUtils.isAvailable(payVm.application())) {
                    // the last enum value whose raw value matches wins
                    var printType = PayableItemTypeEnum.`$UNKNOWN`
                    // A type that matches no rawValue leaves printType at $UNKNOWN. Being
                    // non-null, it passes the check below and is still sent.
                    for (item in PayableItemTypeEnum.values()) {
                        if (TextUtils.equals(item.rawValue, type)) {
                            printType = item
                        }
                    }
                    Utils.__checkNotNull(printType, "type == null")
                    // Only sn, the type and a ResourceSet whose third field is true are supplied.
                    // Input.absent() leaves every other field out of the request variables.
                    val paymentInput = PaymentInput(
                        Input.fromNullable(sn), printType, Input.absent(),
                        Input.fromNullable(
                            ResourceSet(
                                Input.absent(), Input.absent(), Input.fromNullable(true), Input.absent(),
                                Input.absent(), Input.absent(), Input.absent()
                            )
                        ),
                        Input.absent(), Input.absent()
                    )
                    val builder = SubmitRequest.builder()
                    builder.input = paymentInput
                    Utils.__checkNotNull(paymentInput, "input == null")
                    val request = SubmitRequest(builder.input)
                    // The mutation becomes an Observable, is bound to the shared ApiClient and is
                    // mapped by parsePrintResponse before PayResultObserver receives it.
                    val observable = RxUtils.toObservable(payVm.apolloApi.mutate(request))
                    val client = ApiClient.getClient()
                    // The subscribed observer is stored in payVm.observerLog.
                    payVm.observerLog = RxUtils.applySchedulers(
                        RxUtils.bindClient(client, observable).map { BasePayVm.parsePrintResponse(it) }
                    ).subscribeWith(PayResultObserver(payVm))
                } else {
                    // Here sn goes into the fifth ResourceInfo field. The ec enum below is matched
                    // the same way as the print enum, falling back to $UNKNOWN.
                    val resourceInfo = ResourceInfo(
                        Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.fromNullable(sn),
                        Input.absent(), Input.absent(), Input.absent(), Input.absent()
                    )
                    // the last enum value whose raw value matches wins
                    var ecType = com.velbedex.ec.type.PayableItemTypeEnum.`$UNKNOWN`
                    for (item in com.velbedex.ec.type.PayableItemTypeEnum.values()) {
                        if (TextUtils.equals(item.rawValue, type)) {
                            ecType = item
                        }
                    }
                    Utils.__checkNotNull(resourceInfo, "resourceInfo == null")
                    Utils.__checkNotNull(ecType, "type == null")
                    val payableInput = PayableInput(resourceInfo, ecType, Input.absent())
                    val builder = PayRequest.builder()
                    builder.input = payableInput
                    Utils.__checkNotNull(payableInput, "input == null")
                    val request = PayRequest(builder.input)
                    val observable = RxUtils.toObservable(payVm.apolloApi.mutate(request))
                    val client = ApiClient.getClient()
                    // Same pipeline as the print branch, but parsed by parseEcResponse and handled
                    // by EcPayResultObserver.
                    payVm.observerLog = RxUtils.applySchedulers(
                        RxUtils.bindClient(client, observable).map { BasePaySupportEcVm.parseEcResponse(it) }
                    ).subscribeWith(EcPayResultObserver(payVm))
                }
            }
            1.toByte() -> {
                showLoading()
                // Operation 1 skips the submit mutation and goes straight to payment.
                payVm.startPayment()
            }
            else -> finish()
        }
    }

}
