/*
 * Shows one order's details, loaded by the order sn passed in the intent, and lets the user pay,
 * re-check the payment status or open certificate details. Query results come back through
 * mOrdrsVm.mOrderLive as tagged PrintEventBean events: onChanged draws the page for 1042, reloads
 * it for a successful 1043 and shows a toast for -6. The view model's mOrderDetailBean is state
 * shared by the page drawing and the pay handlers. ModeChecker.isNewVersion picks between the
 * current and legacy query schemas. An unpaid order gets a countdown timer that is replaced on
 * every redraw and cancelled in onDestroy.
 */
package com.pelmebex.personal.activity.payOrder

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import support.rx.RxUtils
import com.pelmebex.personal.databinding.PersonalActOrderDetailBinding
import com.pelmebex.base.bean.CertService
import com.pelmebex.base.bean.CombinedCommodity
import com.pelmebex.base.bean.PaymentOrder
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.dialog.PayableSelectedDialog
import com.pelmebex.core.mode.ModeChecker
import com.pelmebex.network.ApiClient
import com.pelmebex.personal.R
import com.pelmebex.personal.observer.OrderDetailSubscriber
import com.pelmebex.personal.observer.PaymentStatusSubscriber
import com.pelmebex.personal.order.timer.OrderCountDownTimer
import com.pelmebex.personal.viewmodel.OrdersVm
import com.pelmebex.widget.toast.ToastHelper
import com.schema.current.OrderDetailQuery
import com.schema.current.PaymentOrderDetailQuery
import com.schema.current.type.PaymentOrderByIdQuery
import com.schema.legacy.OrderSnQuery
import com.schema.legacy.PaymentStatusQuery
import com.schema.legacy.type.PaymentIdInput
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity observes mOrderLive itself, so LiveData calls onChanged on the main thread only
 * while the activity is at least started.
 */
@AndroidEntryPoint
@Route(path = "/personal/OrderDetailAct")
class OrderDetailActivity : Hilt_OrderDetailActivity<PersonalActOrderDetailBinding>(), Observer<PrintEventBean?> {
    /**接收的sn*/
    private var orderSn: String? = null
    /**
     * The view model is scoped to this activity, so mOrderDetailBean outlives configuration
     * changes.
     */
    val mOrdrsVm: OrdersVm by viewModels()
    /**倒计时*/
    var mCountDownTimer: CountDownTimer? = null

    /**
     * The observer is registered before the first load so the result event has a receiver.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.personalOdActTop.baseTitleBack.setOnClickListener { finish() }
        // If the extra is missing, orderSn stays null and loadOrderDetail returns without loading
        // anything.
        orderSn = intent.getStringExtra("key_order_sn")

        mDataBind.personalOdActEmpty.setEmptyActionListener { }
        // A successful status reply arrives as a 1043 event, which in turn reloads the order
        // detail.
        mDataBind.personalOdActRefresh.setOnClickListener { queryPaymentStatus() }

        mOrdrsVm.mOrderLive.observe(this, this)
        loadOrderDetail()
    }

    override fun setLayoutId() = R.layout.personal_act_order_detail

    override fun setTopView(): View = mDataBind.personalOdActTop.baseTitleRoot

    /**
     * Only RESULT_OK matters and the request code is ignored, so a return from either the 100 or
     * the 101 pay screen triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //从支付中返回，刷新订单状态
        if (resultCode == RESULT_OK) {
            loadOrderDetail()
        }
    }

    override fun onChanged(eventBean: PrintEventBean?) {
        // A null event or a null tag is ignored.
        eventBean?.eventTag ?: return
        when (eventBean.eventTag) {
            1042 -> {//订单详情
                // The tips, the countdown and any running timer are reset before each draw so that
                // a redraw never leaves stale views or two timers running.
                hideLoading()
                val orderDetail = mOrdrsVm.mOrderDetailBean
                mDataBind.personalOdActTipsLayout.visibility = View.GONE
                mDataBind.personalOdActTips.visibility = View.GONE
                mCountDownTimer?.cancel()
                mCountDownTimer = null
                mDataBind.personalOdActCountdown.visibility = View.GONE
                // TextUtils.equals accepts null, so a null or unknown state matches no branch and
                // only the shared fields below are filled.
                if (TextUtils.equals("init", orderDetail?.state)) {//待支付
                    mDataBind.personalOdActStateIcon.setBackgroundResource(R.mipmap.personal_icon_order_state_unpaid)
                    mDataBind.personalOdActState.text = getString(R.string.personal_ordersact_order_state_unpaid)

                    //支付上下提示内容
                    mDataBind.personalOdActTipsLayout.visibility = View.VISIBLE
                    mDataBind.personalOdActRefresh.visibility = View.VISIBLE
                    mDataBind.personalOdActTips.visibility = View.VISIBLE

                    mDataBind.personalOdActPay.setOnClickListener { onPayClick() }

                    //判断倒计时
                    val date = if (orderDetail?.createdAt != null) SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(orderDetail.createdAt!!) else Date()
                    // This is the time in ms since the order was created. Created 10 minutes ago:
                    // 900000 - 600000 = 300000, so the countdown runs for 5 minutes. Created 20
                    // minutes ago: the result is negative and no countdown is shown.
                    val endMillisInFuture = (Date().time - (date ?: Date()).time)
                    if (15 * 60 * 1000 - endMillisInFuture > 0) {//订单倒计时为下单后15分钟内
                        mDataBind.personalOdActCountdown.visibility = View.VISIBLE
                        // The timer is kept in a field so the next draw and onDestroy can cancel
                        // it.
                        mCountDownTimer = OrderCountDownTimer(15 * 60 * 1000 - endMillisInFuture, this).apply { start() }
                    }
                } else if (TextUtils.equals("paid", orderDetail?.state)) {//支付成功有可能有实名信息
                    mDataBind.personalOdActStateIcon.setBackgroundResource(R.mipmap.personal_icon_order_state_finished)
                    mDataBind.personalOdActState.text = getString(R.string.personal_ordersdetailact_state_finished)
                    // A paid order hides the bottom bar. It comes back only for a cert-service
                    // order whose payable is a CertService, where the pay button becomes a details
                    // button and the refresh button is hidden.
                    mDataBind.personalOdActBottom.visibility = View.GONE
                    if (orderDetail?.isCertService == true) {
                        val mPayable = orderDetail.payable
                        if (mPayable is CertService) {
                            mDataBind.personalOdActBottom.visibility = View.VISIBLE
                            mDataBind.personalOdActRefresh.visibility = View.GONE
                            mDataBind.personalOdActPay.text = getString(R.string.personal_ordersdetailact_detail)
                            mDataBind.personalOdActPay.setOnClickListener { onCertDetailClick(mPayable) }
                        }
                    }
                } else if (TextUtils.equals("error", orderDetail?.state)) {//订单状态错误
                    // The error state shows the empty view and sets the title to the orders title.
                    mDataBind.personalOdActEmpty.showEmpty()
                    mDataBind.personalOdActTop.baseTitleText.setText(R.string.personal_my_orders)
                } else if (TextUtils.equals("canceled", orderDetail?.state)) {
                    mDataBind.personalOdActStateIcon.setBackgroundResource(R.mipmap.personal_icon_order_state_canceled)
                    mDataBind.personalOdActState.text = getString(R.string.personal_ordersdetailact_state_canceled)
                    mDataBind.personalOdActBottom.visibility = View.GONE
                }

                //去掉支付单号前缀
                val prefix = if (ModeChecker.isNewVersion(this)) "PaymentOrder/" else "Payment/"
                mDataBind.personalOdActPaymentId.text = orderDetail?.paymentOrderId?.replace(prefix, "")
                mDataBind.personalOdActBusinessNum.text = orderDetail?.businessNum
                // The business row is hidden when the business number is null or empty.
                mDataBind.personalOdActBusinessLayout.visibility = if (orderDetail?.businessNum.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                mDataBind.personalOdActTitle.text = orderDetail?.title
                mDataBind.personalOdActCreatedAt.text = orderDetail?.createdAt

                mDataBind.personalOdActAmount.text = "¥${orderDetail?.amountYuan}"

                mDataBind.personalOdActCoupon.text = "-¥${orderDetail?.couponDeductionYuan}"
                // The discount label is written only when a value exists; otherwise it keeps
                // whatever text it already had.
                if (!TextUtils.isEmpty(orderDetail?.discountedAmountYuan)) {
                    mDataBind.personalOdActDiscount.text = "-¥${orderDetail?.discountedAmountYuan}"
                }
                mDataBind.personalOdActPaid.text = "¥${orderDetail?.paidAmountYuan}"
            }
            1043 -> {//支付状态查询返回
                // A failed status query only hides the loading view; the page is not reloaded.
                hideLoading()
                //重新拉取订单
                if (eventBean.isRequestSuccess)
                    loadOrderDetail()
            }
            -6 -> {//请求失败
                hideLoading()
                // The toast appears only when the failure carries a message.
                if (!eventBean.errorMsg.isNullOrEmpty())
                    ToastHelper.getHelper().show(eventBean.errorMsg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled so it does not keep ticking after the activity is gone.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    /**
     * 拉取订单详情
     */
    fun loadOrderDetail() {
        // Without an sn nothing is loaded and no loading view is shown.
        val sn = orderSn ?: return
        showLoading()
        // In new mode the view model runs OrderDetailQuery. In legacy mode the query is built
        // here, each response is mapped by OrdersVm.mapEcOrder and passed to
        // OrderDetailSubscriber, and the subscription is kept in observerLog.
        if (ModeChecker.isNewVersion(mOrdrsVm.application())) {
            val builder = OrderDetailQuery.builder()
            builder.sn = Input.fromNullable(sn)
            // The current schema takes sn wrapped in an Apollo Input.
            mOrdrsVm.queryOrders(OrderDetailQuery(builder.sn))
        } else {
            val builder = OrderSnQuery.builder()
            builder.sn = sn
            Utils.__checkNotNull(sn, "sn == null")
            val observable = RxUtils.toObservable(mOrdrsVm.apolloApi.query(OrderSnQuery(builder.sn)))
            val client = ApiClient.getClient()
            mOrdrsVm.observerLog = RxUtils.applySchedulers(
                RxUtils.bindClient(client, observable)
                    .map { OrdersVm.mapEcOrder(it) }
            ).subscribeWith(OrderDetailSubscriber(mOrdrsVm))
        }
    }

    /**去支付*/
    private fun onPayClick() {
        // The pay screen is chosen by the runtime type of the loaded order's payable. This handler
        // is attached only while drawing an unpaid order, so the detail bean has already been set.
        val payable = mOrdrsVm.mOrderDetailBean?.payable
        when (payable) {
            is CombinedCommodity -> {
                // A new commodity is filled from the detail: yuan strings become Doubles for the
                // sale and coupon prices, and it is marked as not a subscription.
                val commodity = CombinedCommodity()
                commodity.memberTab = payable.memberTab
                commodity.name = mOrdrsVm.mOrderDetailBean?.title
                commodity.usedCouponPrice = mOrdrsVm.mOrderDetailBean?.paidAmountYuan
                commodity.salePrice = mOrdrsVm.mOrderDetailBean?.amountYuan?.toDouble()
                commodity.couponPrice = mOrdrsVm.mOrderDetailBean?.couponDeductionYuan?.toDouble()
                commodity.discountedAmount = mOrdrsVm.mOrderDetailBean?.discountedAmountYuan
                commodity.isSubscription = false
                commodity.days = mOrdrsVm.mOrderDetailBean?.day
                commodity.paymentOrderSn = mOrdrsVm.mOrderDetailBean?.sn
                commodity.discountIcon = mOrdrsVm.mOrderDetailBean?.discountInfo?.discountIcon
                // Request code 100 brings the result back to onActivityResult, which reloads the
                // order.
                ARouter.getInstance().build("/pay/PayDetailAct").withSerializable("resource", commodity)
                        .navigation(this, 100)
            }
            is CertService -> {
                val order = PaymentOrder()
                order.paidPriceYuan = mOrdrsVm.mOrderDetailBean?.paidPriceYuan?.toDouble()
                // A missing amount becomes 0.0, and a missing id or sn becomes an empty string.
                order.amountYuan = (mOrdrsVm.mOrderDetailBean?.amountYuan ?: "0").toDouble()
                order.id = mOrdrsVm.mOrderDetailBean?.id ?: ""
                order.sn = mOrdrsVm.mOrderDetailBean?.sn ?: ""
                order.discountInfo = mOrdrsVm.mOrderDetailBean?.discountInfo
                order.payable = mOrdrsVm.mOrderDetailBean?.payable as CertService
                // Request code 101 also leads to a reload on RESULT_OK.
                ARouter.getInstance().build("/sip/SipPayAct").withSerializable("key_serializable_bean", order)
                        .navigation(this, 101)
            }
            is OrderDetailQuery.PayableCommodity -> ARouter.getInstance().build("/pay/PayableSelectedTransAct")
                    .withByte("KEY_OPERATION_TYPE", 1.toByte())
                    .withSerializable("key_serializable_bean", PayableSelectedDialog.InnerParam().also {
                        // This route is opened without a request code, so returning from it does
                        // not reload the order.
                        it.paySn = mOrdrsVm.mOrderDetailBean?.sn
                        it.payId = mOrdrsVm.mOrderDetailBean?.id
                        it.name = mOrdrsVm.mOrderDetailBean?.title
                        it.priceY = mOrdrsVm.mOrderDetailBean?.amountYuan
                    }).navigation()
            else -> ToastHelper.getHelper().showAtGravity("暂不支持此类型订单支付", Gravity.CENTER, false)
        }
    }

    /**
     * Opens the certificate order detail, passing the payable's redisOrderSn under "key_order_sn"
     * and marking that it was opened from an order.
     */
    private fun onCertDetailClick(payable: CertService) {
        ARouter.getInstance().build("/personal/OrderDetailCertAct")
                .withSerializable("key_order_sn", payable.redisOrderSn)
                .withBoolean("key_from_order", true)
                .navigation()
    }

    /**
     * 获取订单状态
     */
    fun queryPaymentStatus() {
        // The status can be queried only after a detail with a paymentOrderId has loaded;
        // otherwise the call does nothing.
        val paymentOrderId = mOrdrsVm.mOrderDetailBean?.paymentOrderId ?: return
        showLoading()
        // Both schemas query by paymentOrderId and leave their second input field absent.
        val query = if (ModeChecker.isNewVersion(mOrdrsVm.application())) {
            Utils.__checkNotNull(paymentOrderId, "paymentOrderId == null")
            val builder = PaymentOrderDetailQuery.builder()
            builder.input = PaymentOrderByIdQuery(paymentOrderId, Input.absent())
            builder.build()
        } else {
            Utils.__checkNotNull(paymentOrderId, "paymentId == null")
            val builder = PaymentStatusQuery.builder()
            builder.input = PaymentIdInput(paymentOrderId, Input.absent())
            builder.build()
        }
        val observable = RxUtils.toObservable(mOrdrsVm.apolloApi.query(query))
        val client = ApiClient.getClient()
        // Unlike the detail load, this query is wrapped in RxUtils.retryWithDelay(2, 2000L) before
        // schedulers are applied. The reply is handled by PaymentStatusSubscriber.
        mOrdrsVm.observerLog = RxUtils.applySchedulers(RxUtils.retryWithDelay(2, 2000L, RxUtils.bindClient(client, observable)))
                .subscribeWith(PaymentStatusSubscriber(mOrdrsVm))
    }
}
