/*
 * Fetches a coupons alert through an Apollo GraphQL query wrapped as an Rx2 observable and
 * converts the response into a CouponsAlertBean. The outcome reaches observers through
 * mCouponsAlertLive: eventTag 1 on success and -6 with the error message on failure. On success
 * the bean is also stored in couponsAlertBean. That property is lateinit, so reading it before any
 * successful getCouponsAlert throws.
 */
package com.pelmebex.base.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.core.base.viewmodel.ApolloViewModel
import com.pelmebex.network.ApiClient
import com.pelmebex.appfile.fragment.BaseObserver
import app.graphql.query.CouponsAlertQuery
import app.graphql.query.type.CouponsAlertInput
import com.pelmebex.base.bean.AlertCouponBean
import com.pelmebex.base.bean.CouponsAlertBean
import com.pelmebex.base.bean.PrintEventBean
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import javax.inject.Inject

@HiltViewModel
class CouponsAlertVm @Inject constructor(application: Application, apolloApi: ApolloClient) : ApolloViewModel(application, apolloApi) {

    /**
     * One LiveData carries both outcomes, so observers must branch on eventTag rather than on
     * whether a value arrived.
     */
    val mCouponsAlertLive = MutableLiveData<PrintEventBean>()

    lateinit var couponsAlertBean: CouponsAlertBean

    companion object {
        /**
         * If data, couponsAlert or coupons is null, this returns a bean with null texts and an
         * empty list instead of throwing. A null amount stays null rather than becoming the string
         * "null".
         */
        fun toCouponsAlertBean(it: Response<*>): CouponsAlertBean {
            val data = (it.data as CouponsAlertQuery.Data?)?.couponsAlert
            var list = ArrayList<AlertCouponBean>()
            data?.coupons?.forEach {
                list.add(AlertCouponBean(it.name, it.desc, it.amount?.toString()))
            }
            return CouponsAlertBean(data?.title, data?.content, data?.tips, list)
        }
    }

    fun getCouponsAlert() {
        // Input.absent() leaves the input's field out of the sent variables entirely, which
        // differs from sending an explicit null.
        val query = CouponsAlertQuery.builder()
            .input(CouponsAlertInput(Input.absent()))
            .build()
        val observable = Rx2Apollo.from(apolloApi.query(query))
        observerLog = ApiClient.getClient().schedule(
            observable.map(ApiClient.getClient().getApolloDataErrorHandler())
                .map { toCouponsAlertBean(it) }
        )
            .subscribeWith(object : BaseObserver<CouponsAlertBean>() {
                override fun onSuccess(bean: CouponsAlertBean) {
                    // The bean is assigned before the LiveData is set, so an observer reacting to
                    // tag 1 can already read couponsAlertBean.
                    couponsAlertBean = bean
                    val value = getValue(mCouponsAlertLive)
                    value.eventTag = 1
                    mCouponsAlertLive.value = value
                }

                override fun onFailure(e: Throwable?, msg: String?) {
                    val value = getValue(mCouponsAlertLive)
                    // Failure leaves couponsAlertBean untouched, so it keeps the last successful
                    // result or stays uninitialized.
                    value.eventTag = -6
                    value.errorMsg = msg
                    mCouponsAlertLive.value = value
                }

                override fun getTag(): String {
                    return "CouponsAlertVm getCouponsAlert"
                }
            })
    }
}
