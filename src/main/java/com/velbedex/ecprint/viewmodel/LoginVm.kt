/*
 * Runs the login screen's logic. The phone and code fields are checked locally first. If they
 * pass, a code request or a login call goes through the REST repository, and the results reach the
 * view through sendCodeLive and loginLive. loadAccount takes a different route: it runs a GraphQL
 * account query, splits the reply into an account user and a WeChat user, and posts a merge signal
 * on loginLive. WeChat login only sends an authorization request through the shared WeChat holder.
 * Each request replaces observerLog with its new subscription.
 */
package com.velbedex.ecprint.viewmodel

import android.app.Application
import android.text.TextUtils
import android.view.View

import androidx.databinding.ObservableField
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData

import com.velbedex.ec.type.DatetimeFormatEnum
import com.velbedex.ecprint.bean.LoginResultBean
import com.velbedex.ecprint.bean.SendCodeBean
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.datasql.bean.UserBean
import com.tencent.mm.opensdk.modelmsg.SendAuth

import app.api.graphql.AccountQuery
import app.api.rest.service.RestApi
import app.common.base.wechat.WxShareHolder
import app.common.net.observer.ApiObserver
import app.print.main.subscriber.LoginSubscriber
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.pelmebex.network.ApiClient
import com.velbedex.ecprint.R
import support.rx.RxUtils

class LoginVm @ViewModelInject constructor(
    application: Application, val repository: RestApi, apolloApi: ApolloClient
) : BaseViewModel(application, apolloApi) {

    /**
     * Carries the result of sendCode: an error message for a bad number or a failed call, or
     * success with isTiming set.
     */
    val sendCodeLive: MutableLiveData<SendCodeBean> = MutableLiveData()
    /**
     * Shared by loadAccount and login. loadAccount posts isNeedMerge or a failure here. login
     * posts only its local validation error here, because the server reply goes to
     * LoginSubscriber, which is given this view model.
     */
    val loginLive: MutableLiveData<LoginResultBean> = MutableLiveData()
    var userToken: String? = null
    val phone: ObservableField<String> = ObservableField()
    val code: ObservableField<String> = ObservableField()
    var dialogBindWechat = false
    var topUser: UserBean? = null
    var bottomUser: UserBean? = null
    var binding = false
    /** Set once a WeChat code is being handled, so a repeated broadcast is ignored. */
    var wechatHandled = false
    /** True when the WeChat code binds WeChat to the account instead of logging in. */
    var isBindWechat = false

    /**
     * 加载当前登录微信信息
     */
    fun loadAccount() {
        // The account query asks for dates in the DOT format.
        val query = AccountQuery.builder().format(Input.fromNullable(DatetimeFormatEnum.DOT)).build()
        observerLog = RxUtils.toObservable(apolloApi.query(query))
            .compose {
                ApiClient.getClient()!!.schedule(it)
            }.map { response ->
                return@map UserBean().apply {
                    // One response fills both users. The account fields go into topUser as a side
                    // effect. The WeChat fields fill the returned bean, which onSuccess stores as
                    // bottomUser. Missing values become empty strings.
                    response.data?.account?.wechat.let { wechat ->
                        topUser = UserBean().apply {
                            createdAt = response.data?.account?.createdAt ?: ""
                            name = response.data?.account?.name ?: ""
                            sn = response.data?.account?.sn ?: ""
                            mobile = response.data?.account?.mobile ?: ""
                        }

                        createdAt = wechat?.createdAt ?: ""
                        name = wechat?.name ?: ""
                        sn = wechat?.sn ?: ""
                        authtoken = wechat?.authtoken ?: ""
                    }
                }
            }.subscribeWith(object : ApiObserver<UserBean>() {
                override fun onSuccess(t: UserBean) {
                    // topUser was already set inside map, so both users are ready by the time
                    // isNeedMerge is posted.
                    bottomUser = t
                    loginLive.value = LoginResultBean().apply {
                        isNeedMerge = true
                    }
                }

                override fun onError(ex: Throwable?, message: String?) {
                    loginLive.value = LoginResultBean().apply {
                        isSuccess = false
                        errorMsg = message
                    }
                }

                override fun getTag() = "BindWeChatVm loadAccount"
            })
    }


    fun isPhoneValid(): Boolean {
        val account = phone.get() ?: ""
        // Only the length is checked. For example, "13800000000" has 11 characters and passes, a
        // 10-character value fails, and any 11 characters pass, digits or not.
        return !TextUtils.isEmpty(account) && account.length >= 11
    }

    fun isCodeValid(): Boolean {
        val psd = code.get() ?: ""
        // Same rule as the phone check, with a minimum of four characters.
        return !TextUtils.isEmpty(psd) && psd.length >= 4
    }

    fun loginWithWechat(view: View?) {
        // A null view marks the call as made without a clicked view, and the flag keeps that fact.
        dialogBindWechat = view == null
        WxShareHolder.getDefault()!!.apply {
            authRequest = SendAuth.Req().apply {
                // The scope asks WeChat for user info. The state string comes back with the
                // authorization reply.
                scope = "snsapi_userinfo"
                state = "white_print_login"
            }
        }.send(application())
    }

    /** Asks the back end to text a login code to the phone number. */
    fun sendCode(view: View?) {
        // A bad number posts the error and returns before any request is sent.
        if (!isPhoneValid()) {
            sendCodeLive.value = SendCodeBean(errorMsg = application().getString(R.string.login_phone_invalid))
            return
        }
        // The number was validated just above; the elvis operator only keeps the argument
        // non-null.
        observerLog = repository.sendCode(phone.get() ?: "")
            .compose(ApiClient.getClient()::transformRequest)
            .subscribeWith(object : ApiObserver<Any>() {
                override fun onSuccess(t: Any) {
                    sendCodeLive.value = SendCodeBean(isSuccess = true, isTiming = true)
                }

                override fun onError(ex: Throwable?, message: String?) {
                    sendCodeLive.value = SendCodeBean(errorMsg = message)
                }
            })
    }

    /** Logs in with the phone number and the code that was texted to it. */
    fun login(view: View?) {
        if (!isPhoneValid() || !isCodeValid()) {
            loginLive.value = LoginResultBean(errorMsg = application().getString(R.string.login_code_invalid))
            return
        }
        // The loading dialog opens before the request is sent.
        showLoadingDialog("login_observer", application().getString(R.string.logging_in), true)
        observerLog = repository.login(phone.get() ?: "", code.get() ?: "")
            .compose(ApiClient.getClient()::transformRequest)
            .subscribeWith(LoginSubscriber(this))
    }
}
