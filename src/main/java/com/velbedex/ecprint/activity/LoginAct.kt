/*
 * Drives the login screen for phone-and-code and WeChat sign-in. initData binds the view model to
 * the layout and wires listeners and watchers that are handed this activity. It observes the view
 * model's send-code and login LiveData and the "login_observer" event-bus channel. It also
 * registers a local receiver for "wechat" broadcasts, which either binds or logs in with the
 * received code, depending on the view model's isBindWechat flag. finishOrOpenMain ends the flow
 * and sets finishOnStop, so onStop finishes this activity once the next screen hides it.
 */
package com.velbedex.ecprint.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import android.support.v4.app.ActivityOptionsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.print.main.callback.CodeWatcher
import app.print.main.callback.EventObserver
import app.print.main.callback.LoginObserver
import app.print.main.callback.PhoneFocusListener
import app.print.main.callback.PhoneWatcher
import app.print.main.callback.SendCodeObserver
import app.print.main.subscriber.BindWechatObserver
import app.print.main.subscriber.LoginSubscriber
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.velbedex.ecprint.R
import com.velbedex.ecprint.databinding.ActLoginBinding
import com.velbedex.ecprint.viewmodel.LoginVm
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.listener.PostcardTouchListener
import com.pelmebex.base.user.UserSession
import com.pelmebex.network.ApiClient
import com.pelmebex.base.dialog.AccountDialog
import com.pelmebex.base.dialog.GfdAskDialog
import com.pelmebex.dialog.CommonTipDialog
import dagger.hilt.android.AndroidEntryPoint
import lib.app.utils.config.Configurator

@AndroidEntryPoint
@Route(path = "/lg/PreLoginAct")
class LoginAct : Hilt_LoginAct<ActLoginBinding>() {
    /**
     * viewModels creates LoginVm lazily on first access and scopes it to this activity; the public
     * mViewModel getter reads through it.
     */
    private val viewModelDelegate by viewModels<LoginVm>()
    private var tipDialog: CommonTipDialog? = null
    private var askDialog: GfdAskDialog? = null
    private var accountDialog: AccountDialog? = null
    private lateinit var chatReceiver: WeChatReceiver
    /**
     * Only finishOrOpenMain sets this; onStop reads it to finish the activity after it is no
     * longer visible.
     */
    internal var finishOnStop = false

    override fun initData(savedInstanceState: Bundle?) {
        mDataBind.loginModel = mViewModel
        val filter = IntentFilter()
        filter.addAction("wechat")
        chatReceiver = WeChatReceiver()
        // Registration here is paired with unregisterReceiver in onDestroy, and the filter lets
        // only the "wechat" action through.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(chatReceiver, filter)
        // Both agreement TextViews share one listener class, which picks its URL by view id.
        mDataBind.tvPrivacy.setOnTouchListener(AgreementLinkListener())
        mDataBind.tvUserPrivacy.setOnTouchListener(AgreementLinkListener())
        // The three binding flags start false before any input has been typed.
        mDataBind.codeClick = false
        mDataBind.loginClick = false
        mDataBind.loginWechat = false
        mDataBind.etPhone.onFocusChangeListener = PhoneFocusListener(this)
        mDataBind.phoneWatch = PhoneWatcher(this)
        mDataBind.codeWatch = CodeWatcher(this)
        // The observer is tied to this activity's lifecycle, and the channel itself is removed
        // from the bus in onStop and onDestroy.
        EventBus.getDefault().getEvent(
            "login_observer",
            PrintEventBean::class.java
        ).observe(this, EventObserver(this))
        mViewModel.sendCodeLive.observe(this, SendCodeObserver(this))
        mViewModel.loginLive.observe(this, LoginObserver(this))
    }

    /**
     * Returns a one-element list holding this screen's view model.
     */
    override fun getViewModels() =
        arrayListOf<BaseViewModel>().apply { add(mViewModel) }

    override fun getTitleBarMode(): Byte = 1

    override fun getLayoutId() = R.layout.act_login

    override fun onStop() {
        super.onStop()
        // On this path the channel is removed here and again in onDestroy.
        if (finishOnStop) {
            EventBus.getDefault().remove("login_observer")
            finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().remove("login_observer")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver)
        super.onDestroy()
    }

    val mViewModel: LoginVm
        get() = viewModelDelegate

    /**
     * Every tap opens the default web view route; onLinkClick adds the URL extra before
     * navigating.
     */
    private inner class AgreementLinkListener : PostcardTouchListener() {
        override fun getRoutePath(view: View?) = "/web/DefaultWebViewAct"

        override fun onLinkClick(view: View?, postcard: Postcard) {
            // tv_privacy opens the terms URL, and every other view opens the privacy URL.
            if (view?.id == R.id.tv_privacy) postcard.withString(
                "url",
                "https://portal.example/app/terms"
            )?.navigation() else
                postcard.withString(
                    "url",
                    "https://portal.example/app/privacy"
                )?.navigation()
        }
    }

    private inner class WeChatReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // This repeats the filter's action check, so any other action is ignored.
            if (TextUtils.equals("wechat", intent?.action)) {
                // A missing extra becomes an empty string, which shows the empty_wechat toast
                // instead of making a request.
                val code = intent?.getStringExtra("wechat_code") ?: ""
                if (TextUtils.isEmpty(code))
                    toast(R.string.empty_wechat, false)
                else {
                    // Handle only the first code delivered for this screen
                    if (mViewModel.wechatHandled) return
                    // The flag is set before the request starts, so a duplicate broadcast during
                    // the request returns early. Nothing in this file resets it.
                    mViewModel.wechatHandled = true
                    if (mViewModel.isBindWechat) {
                        mViewModel.showLoadingDialog("setpersonal_observer", null)
                        // The subscription is kept in observerLog; the response goes to
                        // BindWechatObserver.
                        mViewModel.observerLog = mViewModel.repository.bindWechat(code)
                            .compose(ApiClient.getClient()::transformRequest)
                            .subscribeWith(BindWechatObserver(mViewModel))
                    } else {
                        // The login path shows the loading dialog with the logging_in text under
                        // the "login_observer" tag.
                        mViewModel.showLoadingDialog(
                            "login_observer",
                            Configurator.getConfig().applicationContext.resources
                                .getString(R.string.logging_in),
                            true
                        )
                        mViewModel.observerLog = mViewModel.repository.loginByWechat(code, "login-value")
                            .compose(ApiClient.getClient()::transformRequest)
                            .subscribeWith(LoginSubscriber(mViewModel))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Finishes the login flow in one of two ways, chosen by the "need_login" extra of the
         * launching intent.
         */
        internal fun finishOrOpenMain(activity: LoginAct) {
            activity.apply {
                finishOnStop = true
                // When "need_login" is true, userSn is cleared, RESULT_OK is returned to the
                // caller and the screen closes at once.
                if (intent.getBooleanExtra("need_login", false)) {
                    UserSession.userSn = null
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // Otherwise the main screen opens with a shared-element transition on the logo
                    // view. This activity then finishes in onStop because finishOnStop is set.
                    val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this,
                        mDataBind.logo,
                        getString(R.string.base_shareanim_mainact)
                    )
                    ARouter.getInstance().build("/lg/MainAct")
                        .withOptionsCompat(compat).navigation(mContext)
                }
            }
        }
    }
}
