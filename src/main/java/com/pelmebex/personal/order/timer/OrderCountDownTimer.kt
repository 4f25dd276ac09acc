package com.pelmebex.personal.order.timer

import android.os.CountDownTimer
import com.pelmebex.personal.R
import com.pelmebex.personal.activity.payOrder.OrderDetailActivity

/** Counts down the time left to pay the order (mm:ss) on its detail; at zero the order is loaded again. */
class OrderCountDownTimer(millisInFuture: Long, private val act: OrderDetailActivity) :
    CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        val seconds = millisUntilFinished / 1000
        act.mDataBind.personalOdActCountdown.text =
            act.getString(R.string.personal_ordersdetailact_countdown, seconds / 60, seconds % 60)
    }

    override fun onFinish() {
        act.mDataBind.personalOdActCountdown.visibility = android.view.View.GONE
        act.loadOrderDetail()
    }
}
