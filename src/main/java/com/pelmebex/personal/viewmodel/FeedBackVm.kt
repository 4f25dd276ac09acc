/*
 * Hilt-injected view model holding feedback screen state: a title, a LiveData of events, the
 * selected order number and scene type, selected photo-print items and a print-feedback flag, plus
 * static helpers that read results from query responses.
 */
package com.pelmebex.personal.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.velbedex.order.OrdersQuery
import com.velbedex.print.FeedbackQuery
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.datasql.bean.PicPrintBean
import dagger.hilt.android.lifecycle.HiltViewModel
import h.f.a.c
import h.f.a.i.n_2
import java.util.ArrayList
import javax.inject.Inject

@HiltViewModel
class FeedBackVm @Inject constructor(application: Application, apolloApi: c) :
    BaseViewModel(application, apolloApi) {
    var title = ""//标题描述

    companion object {
        // 取出响应数据中的结果,没有数据时为空
        @JvmStatic
        fun feedbackResult(it: n_2<FeedbackQuery.Data>): FeedbackQuery.Result? {
            val data = it.data?.result
            return data
        }
        @JvmStatic
        fun ordersResult(it: n_2<OrdersQuery.Data>): OrdersQuery.Result? {
            val data = it.data?.result
            return data
        }
    }

    /**
     * Holds no value until the first set or post.
     */
    val mFeedLive = MutableLiveData<PrintEventBean>()
    var selectOrderSn: String? = null
    var sceneType: String? = null
    var selectPicPrintBeans = ArrayList<PicPrintBean>()
    var printFeedback = false
}
