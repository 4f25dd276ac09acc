/*
 * Loads the personal tab's configuration and turns it into a GetPersonalTabInfoBean kept in
 * mTabInfoBean. getPersonalTabInfo picks the online query carrying the current printer's serial,
 * or the offline variant when there is no network. It pipes the response through TabInfoMapper and
 * subscribes. mapTabInfo accepts either response type and writes the bean as a side effect. The UI
 * learns the outcome only through mPersonalLive: event tag 1040 on success, or -6 with the error
 * message on failure.
 */
package com.pelmebex.personal.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.bean.GetPersonalTabInfoBean
import com.pelmebex.base.bean.PersonalCommonListBean
import com.pelmebex.base.bean.PrintEventBean
import dagger.hilt.android.lifecycle.HiltViewModel
import support.rx.RxUtils
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.pelmebex.network.graphql.GqlData
import com.apollographql.apollo.api.Response
import app.graphql.alt.MallConfigQueryAlt
import app.graphql.main.MallConfigQuery
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.util.NetworkUtils
import com.pelmebex.base.user.UserSession
import com.pelmebex.network.ApiClient
import app.common.net.observer.ApiObserver
import app.common.personal.mapper.TabInfoMapper
import com.pelmebex.common.utils.DensityUtils
import javax.inject.Inject

@HiltViewModel
class PersonalVm @Inject constructor(
    application: Application,
    apolloApi: ApolloClient
) : BaseViewModel(application, apolloApi) {

    /**
     * Single event channel for this view model; the eventTag on the posted bean tells success
     * (1040) from failure (-6).
     */
    val mPersonalLive = MutableLiveData<PrintEventBean>()

    /**
     * Null until a response of either query type has been mapped by mapTabInfo; each later mapping
     * replaces it.
     */
    var mTabInfoBean: GetPersonalTabInfoBean? = null

    fun getPersonalTabInfo() {
        // Without a current printer the serial is an empty string, which is still sent as a
        // defined query argument rather than left out.
        val sn = UserSession.currentPrinter?.sn ?: ""
        // The two generated queries have unrelated types, so both branches are cast to one Query
        // type to share the same call chain; offline, the alternative query is built with no
        // serial at all.
        @Suppress("UNCHECKED_CAST")
        val query = (if (NetworkUtils.isConnected(application())) {
            MallConfigQuery.builder().sn(Input.fromNullable(sn)).build()
        } else MallConfigQueryAlt.builder().build()) as Query<GqlData, GqlData, Operation.Variables>
        val observable = RxUtils.toObservable(apolloApi.query(query))
        // The subscription is kept in observerLog; the String produced by the mapper is ignored,
        // and onSuccess only posts the event.
        observerLog = RxUtils.applySchedulers(
            RxUtils.bindClient(
                ApiClient.getClient(),
                observable
            ).map(TabInfoMapper(this))
        ).subscribeWith(
            object : ApiObserver<String>() {
                override fun onSuccess(t: String) {
                    // The bean from getValue is modified and then reassigned, so observers get a
                    // fresh notification even when the same instance comes back.
                    mPersonalLive.value = getValue(mPersonalLive).apply {
                        eventTag = 1040
                    }
                }

                override fun getTag(): String {
                    return "PersonalVm getPersonalTabInfo"
                }

                // msg is copied into errorMsg as given, so observers may receive a null message.
                override fun onFailure(error: Throwable?, msg: String?) {
                    mPersonalLive.value = getValue(mPersonalLive).apply {
                        eventTag = -6
                        errorMsg = msg
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Maps either tab-config response into vm.mTabInfoBean and always returns an empty string;
         * data of any other type, or null data, leaves the bean untouched.
         */
        @JvmStatic
        fun mapTabInfo(
            vm: PersonalVm,
            response: Response<*>
        ): String {
            val itemList: MutableList<PersonalCommonListBean> = arrayListOf()
            // Row height is converted from 45dp to pixels once and shared by every row built
            // below.
            val height = DensityUtils.dpToPx(45f)

            when (val data = response.data) {
                is MallConfigQuery.Data -> {
                    val result = data

                    val systemConfig = result.systemConfig()

                    // Only "down" consumables become list rows, kept in server order; e.g.
                    // positions [down A, up B, down C, up D] give rows A and C, B becomes the
                    // separate entry, and D is dropped.
                    val consumables = result.mallConsumables().filter {
                        TextUtils.equals(it.position(), "down")
                    }
                    consumables.forEach {
                        itemList.add(
                            PersonalCommonListBean(
                                it.routerUri(),
                                it.icon(),
                                -1,
                                it.desc() ?: "",
                                height,
                                -1,
                                it.showDot()
                            )
                        )
                    }

                    // the first consumable placed "up" becomes the separate entry
                    val upConsumable = result.mallConsumables().firstOrNull {
                        TextUtils.equals(it.position(), "up")
                    }

                    // The model count falls back to 0 when modelInfo or its models list is null;
                    // the remaining arguments are system config values passed straight through.
                    vm.mTabInfoBean = GetPersonalTabInfoBean(
                        itemList,
                        upConsumable?.let {
                            // The separate entry carries no description, and the constructor
                            // parameters not named here take their defaults.
                            PersonalCommonListBean(
                                it.routerUri(),
                                it.icon(),
                                -1,
                                "",
                                height,
                                showDot = it.showDot()
                            )
                        },
                        result.modelInfo()?.models()?.size ?: 0,
                        systemConfig.feedback(),
                        systemConfig.gunCenter(),
                        systemConfig.feedback(),
                        systemConfig.gunCenter(),
                        systemConfig.easyEdit(),
                        systemConfig.guide()
                    )
                }

                is MallConfigQueryAlt.Data -> {
                    // Same mapping applied to the offline query's data, so the resulting bean has
                    // the same shape whichever query ran.
                    val result = data
                    val systemConfig = result.systemConfig()
                    val consumables = result.mallConsumables().filter { TextUtils.equals(it.position(), "down") }
                    consumables.forEach {
                        itemList.add(
                            PersonalCommonListBean(
                                it.routerUri(),
                                it.icon(),
                                -1,
                                it.desc() ?: "",
                                height,
                                -1,
                                it.showDot()
                            )
                        )
                    }

                    // the first consumable placed "up" becomes the separate entry
                    val upConsumable = result.mallConsumables().firstOrNull {
                        TextUtils.equals(it.position(), "up")
                    }

                    vm.mTabInfoBean = GetPersonalTabInfoBean(
                        itemList,
                        upConsumable?.let {
                            PersonalCommonListBean(
                                it.routerUri(),
                                it.icon(),
                                -1,
                                "",
                                height,
                                showDot = it.showDot()
                            )
                        },
                        result.modelInfo()?.models()?.size ?: 0,
                        systemConfig.feedback(),
                        systemConfig.gunCenter(),
                        systemConfig.feedback(),
                        systemConfig.gunCenter(),
                        systemConfig.easyEdit(),
                        systemConfig.guide()
                    )
                }

                else -> {

                }
            }
            return ""
        }
    }

}
