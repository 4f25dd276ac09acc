package com.pelmebex.base.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.core.base.viewmodel.ApolloViewModel
import com.pelmebex.network.ApiClient
import com.pelmebex.appfile.fragment.BaseObserver
import mango.framework.rx.helper.RxHelper
import app.graphql.query.CouponsAlertQuery
import app.graphql.query.type.CouponsAlertInput
import com.pelmebex.base.bean.AlertCouponBean
import com.pelmebex.base.bean.CouponsAlertBean
import com.pelmebex.base.bean.PrintEventBean
import dagger.hilt.android.lifecycle.HiltViewModel
import h.a.a.w.d_2
import h.f.a.c
import h.f.a.i.h_2
import h.f.a.i.n_2
import javax.inject.Inject

@HiltViewModel
class CouponsAlertVm @Inject constructor(application: Application, apolloApi: c) : ApolloViewModel(application, apolloApi) {

    val mCouponsAlertLive = MutableLiveData<PrintEventBean>()

    lateinit var couponsAlertBean: CouponsAlertBean

    companion object {
        /**
         * A null response or missing coupon list still yields a bean, with null fields and an
         * empty list; amounts are kept as strings.
         */
        fun toCouponsAlertBean(it: n_2<*>): CouponsAlertBean {
            val data = (it.data as CouponsAlertQuery.Data?)?.couponsAlert
            var list = ArrayList<AlertCouponBean>()
            data?.coupons?.forEach {
                list.add(AlertCouponBean(it.name, it.desc, it.amount?.toString()))
            }
            return CouponsAlertBean(data?.title, data?.content, data?.tips, list)
        }
    }

    fun getCouponsAlert() {
        val query = CouponsAlertQuery.builder()
            .input(CouponsAlertInput(h_2.a()))
            .build()
        val observable = d_2.n0(apolloApi.a(query))
        observerLog = RxHelper.switchObservableSchedulers(
            RxHelper.handleResponse(ApiClient.getClient(), observable)
                .map { toCouponsAlertBean(it) }
        )
            .subscribeWith(object : BaseObserver<CouponsAlertBean>() {
                // The bean is stored before the event is posted, so observers reacting to tag 1
                // can already read couponsAlertBean.
                override fun onSuccess(bean: CouponsAlertBean) {
                    couponsAlertBean = bean
                    val value = getValue(mCouponsAlertLive)
                    value.setEventTag(1)
                    mCouponsAlertLive.setValue(value)
                }

                // Failures post tag -6 with the message, and couponsAlertBean is not assigned on
                // this path.
                override fun onFailure(e: Throwable?, msg: String?) {
                    val value = getValue(mCouponsAlertLive)
                    value.setEventTag(-6)
                    value.setErrorMsg(msg)
                    mCouponsAlertLive.setValue(value)
                }

                override fun getTag(): String {
                    return "CouponsAlertVm getCouponsAlert"
                }
            })
    }
}
