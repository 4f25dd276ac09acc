/*
 * Settings screen that shows the user's phone, binds WeChat and logs out. bindWeChat sends a
 * WeChat SendAuth request, and the auth code comes back as a local "wechat" broadcast that
 * WeChatReceiver passes to bindVm's bindWechat request. Progress and results arrive on the
 * "setpersonal_observer" bus channel and are applied by handleEvent: a tip dialog, an account
 * chooser that leads to mergeAccount, or the bound state. Logout hands off to the main channel and
 * finishes.
 */
package com.velbedex.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.personal.R;
import com.velbedex.personal.viewmodel.BindWeChatVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.dialog.AccountDialog;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.datasql.bean.UserBean;
import com.pelmebex.network.bean.BaseResponse;
import com.pelmebex.dialog.CommonTipDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.pelmebex.base.user.UserSession;
import app.common.base.listener.ButtonListener;
import app.common.base.wechat.WxShareHolder;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.network.ApiClient;
import app.feature.personal.base.BaseVmActivity;
import app.feature.personal.databinding.ActSetpersonBinding;
import app.feature.personal.observer.MergeSubscriber;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@Route(path = "/personal/SetPersonAct")
@AndroidEntryPoint
public class SetPersonAct extends BaseVmActivity implements View.OnClickListener, ButtonListener {

    /**
     * This one channel name is used for the view model's loading event, the subscription in
     * initView and the removal in onDestroy.
     */
    private static final String OBSERVER_NAME = "setpersonal_observer";
    public WeChatReceiver wechatReceiver;
    public BindWeChatVm bindVm;
    public GfdAskDialog logoutDialog;
    public AccountDialog accountDialog;
    public CommonTipDialog tipDialog;
    public UserBean user;

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_setperson;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bindVm = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(BindWeChatVm.class);
        ((ActSetpersonBinding) vBinding).setBind(false);
        ((ActSetpersonBinding) vBinding).titleBar.title.setText(R.string.personal_set);
        ((ActSetpersonBinding) vBinding).titleBar.back.setOnClickListener(this);
        user = UserSession.getUser();
        // Without a user, initView returns before the receiver and the event subscription are set
        // up, so no bind event is handled on this screen.
        if (user == null) {
            ((ActSetpersonBinding) vBinding).setBind(false);
            return;
        } else {
            ((ActSetpersonBinding) vBinding).setPhone(user.getMobile());
        }
        // 未绑定微信时监听微信授权回调的广播
        if (!UserSession.getUSER_BIND_WECHAT()) {
            ((ActSetpersonBinding) vBinding).setBind(false);
            // The receiver is registered only while WeChat is unbound, which is why onDestroy
            // unregisters it only when it is non-null.
            wechatReceiver = new WeChatReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wechat");
            LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver, intentFilter);
        } else {
            ((ActSetpersonBinding) vBinding).setBind(true);
            ((ActSetpersonBinding) vBinding).setWechatName(user.getName());
        }
        // The bus events are handled by handleEvent while this activity is alive.
        EventBus.getDefault().with(OBSERVER_NAME, PrintEventBean.class).observe(this, this::handleEvent);

    }


    /**
     * 响应广播接收回来的微信数据
     */
    public class WeChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the broadcast to the GrowingIO agent before it is handled.
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals("wechat", action)) {
                String code = intent.getStringExtra("wechat_code");
                // A missing or empty code shows the bind error and sends no request.
                if (TextUtils.isEmpty(code)) {
                    showErrorMessage(R.string.personal_setpersonact_bind_error, false);
                    return;
                }
                BindWeChatVm vm = bindVm;
                // The merging flag, set before the request, stops a second broadcast from starting
                // another bind while one is running.
                if (!TextUtils.isEmpty(code) && !vm.merging) {
                    vm.merging = true;
                    vm.showLoadingDialog(OBSERVER_NAME, null);
                    Observable<BaseResponse<UserBean>> observable = vm.accountRepo.bindWechat(code);
                    ApiClient client = ApiClient.getClient();
                    // The request goes through ApiClient's transformRequest, and MergeSubscriber
                    // receives its result; the subscription is kept in vm.observerLog.
                    vm.observerLog = (Disposable) observable.compose(client::transformRequest)
                            .subscribeWith(new MergeSubscriber(vm));
                }
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    public void bindWeChat(View view) {
        if (UserSession.getUser() == null) {
            return;
        }
        // An auth request is sent only while the screen shows WeChat as unbound; scope
        // "snsapi_userinfo" asks for the user's profile, and the state string is sent unchanged.
        if (!((ActSetpersonBinding) vBinding).getBind()) {
            BaseViewModel model = bindVm;
            WxShareHolder holder = WxShareHolder.getDefault();
            SendAuth.Req req = new SendAuth.Req();
            holder.setAuthRequest(req);
            req.scope = "snsapi_userinfo";
            req.state = "white_print_login";
            holder.send(model.application());
        }
    }

    public void loginOut(View view) {
        // The dialog is created once with this activity as its ButtonListener, so onConfirm and
        // onCancel here serve only the logout dialog.
        if (logoutDialog == null) {
            logoutDialog = new GfdAskDialog();
            logoutDialog.setContent(R.string.personal_setpersonact_logout);
            logoutDialog.setPositiveTxt(R.string.personal_setpersonact_logout_sure);
            logoutDialog.setOnButtonListener(this);
        }
        logoutDialog.showDialog(getSupportFragmentManager(), null);
    }

    @Override
    public void onConfirm() {
        // Logout is reported to the caller through RESULT_OK, and to the main shell, which clears
        // the session and opens the login (tag 106). This screen does not clear the session itself.
        setResult(RESULT_OK);
        // Tag 106 goes to the "main_observer" channel, not to this screen's channel.
        PrintEventBean logout = new PrintEventBean();
        logout.setEventTag(106);
        EventBus.getDefault().with("main_observer", PrintEventBean.class).setValue(logout);
        finish();
    }

    @Override
    public void onCancel() {

    }

    public void handleEvent(PrintEventBean bean) {
        switch (bean.getEventTag()) {
            // Tag -5 shows the loading view.
            case -5:
                showLoading();
                break;
            case 151:
                hideLoading();
                // Tag 151 shows the error message in a text tip dialog that is built once and then
                // reused.
                if (tipDialog == null) {
                    tipDialog = new CommonTipDialog();
                    tipDialog.setContentLayout(R.layout.base_dialog_text_tip);
                    tipDialog.setGetViewListener(parent -> {
                        if (parent == null) {
                            return;
                        }
                        TextView errorMessage = parent.findViewById(R.id.base_tipdialog_content);
                        if (errorMessage == null) {
                            return;
                        }
                        errorMessage.setText(bean.getErrorMsg());
                    });
                }
                tipDialog.showDialog(getSupportFragmentManager(), null);
                break;
            case 152:
                hideLoading();
                // Tag 152 fills the account dialog with the current session user and the other
                // account held by bindVm; choosing one closes the dialog and asks bindVm to merge
                // into that user.
                if (accountDialog == null) {
                    accountDialog = new AccountDialog();
                }
                accountDialog.currentUser = UserSession.getUser();
                accountDialog.otherUser = bindVm.user;
                accountDialog.setOnChooseUserListener(user -> {
                    accountDialog.dismissDialog();
                    showLoading();
                    bindVm.mergeAccount(user);
                });
                accountDialog.showDialog(activity.getSupportFragmentManager(), null);
                break;
            // Tag 150 marks WeChat as bound and shows the user's name.
            case 150:
                hideLoading();
                ((ActSetpersonBinding) vBinding).setBind(true);
                // Re-read from UserSession instead of keeping the copy taken in initView.
                user = UserSession.getUser();
                ((ActSetpersonBinding) vBinding).setWechatName(user.getName());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the channel, runs the base teardown, and then unregisters the WeChat receiver if
        // one was registered.
        EventBus.getDefault().remove(OBSERVER_NAME);
        super.onDestroy();
        if (wechatReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatReceiver);
        }
    }


    @NotNull
    @Override
    public ArrayList<? extends BaseViewModel> getViewModels() {
        // The base activity is given bindVm as this screen's only view model.
        ArrayList<BaseViewModel> vms = new ArrayList<>();
        vms.add(bindVm);
        return vms;
    }

    @Override
    public View getTargetView() {
        return ((ActSetpersonBinding) vBinding).targetView;
    }

    @Override
    public byte getBarMode() {
        return 3;
    }
}
