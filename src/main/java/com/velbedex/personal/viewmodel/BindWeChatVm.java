package com.velbedex.personal.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;

import com.velbedex.personal.R;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.LoginResponse;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.UserBean;
import com.pelmebex.network.errorhandler.ExceptionHandler;

import app.api.graphql.AccountQuery;
import app.account.graphql.BindAccount;
import app.account.graphql.ReunionAccountMutation;
import app.account.graphql.type.ReunionAccountInput;
import app.account.personal.observer.AccountQueryObserver;
import app.account.personal.repo.AccountRepository;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.network.ApiClient;
import app.base.rx.RxSchedulers;
import com.pelmebex.appfile.fragment.BaseObserver;
import core.tools.kit.text.check.ValueUtils;

import f.f.a.c;
import f.f.a.i.g_2;
import f.f.a.i.m_2;

import g.a0.s;
import g.q.u;

import j.a.n_2;

/**
 * Merges the signed-in account into a chosen one. Both failure paths post event tag 151 on
 * printEvents.
 */
public class BindWeChatVm extends BaseViewModel {

    public u<PrintEventBean> printEvents;

    public c       request;
    public boolean merging;
    public UserBean  user;
    public AccountRepository accountRepo;
    @ViewModelInject
    public BindWeChatVm(@NonNull Application application, c request, AccountRepository accountRepo) {
        super(application);
        this.request = request;
        this.accountRepo = accountRepo;
        // The key is shared on the bus, so every observer of "setpersonal_observer" receives these
        // events.
        printEvents = EventBus.getDefault().with("setpersonal_observer", PrintEventBean.class);
    }

    // Reloads the account after a successful merge.
    public static void subscribeLogin(BindWeChatVm viewModel) {
        AccountQuery.builder();
        AccountQuery query = new AccountQuery();
        n_2 observable = s.i(viewModel.request.b(query));
        RxSchedulers client = ApiClient.getClient();
        // The subscription is stored in observerLog and replaces the reference it held before.
        viewModel.observerLog = (j.a.a0.b) observable.compose(client::applySchedulers)
                .subscribeWith(new AccountQueryObserver(viewModel));
    }

    /**
     * Any failure reading the response becomes a ServerDataException with code 1004. The global
     * createdAt is written before the user fields are read, so a later failure can leave it
     * updated even though no bean is returned.
     */
    public static UserBean toUserBean(m_2 result) throws Exception {
        UserBean account = new UserBean();
        try {
            BindAccount.Bind bind = ((BindAccount.Data) result.getData()).bind;
            UserSession.userInfo.setCreatedAt(bind.createdAt);
            BindAccount.User user = bind.user;
            account.setCreatedAt(user.createdAt);
            account.setName(user.name);
            account.setSn(user.sn);
            account.setAuthtoken(user.authToken);
            return account;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ExceptionHandler.ServerDataException("绑定失败", 1004);
        }
    }

    /**
     * Falls back to a fresh bean so callers can set fields without a null check.
     */
    private PrintEventBean getValue() {
        PrintEventBean currentEvent = printEvents.getValue();
        return currentEvent == null ? new PrintEventBean() : currentEvent;
    }

    // Returns TRUE when the merged login is accepted; otherwise reports the mismatch and fails.
    public Boolean checkMergeResult(UserBean account, m_2 result) throws Exception {
        // This is created outside the try so the report below can include whatever sn or token was
        // parsed before a failure.
        LoginResponse loginResponse = new LoginResponse();
        try {
            ReunionAccountMutation.User user = ((ReunionAccountMutation.Data) result.b).reunionAccount.user;
            loginResponse.setSn(String.valueOf(user.sn));
            loginResponse.setAuth_token(user.authToken);
            if (!UserSession.isLoginInvalid(loginResponse)) {
                return Boolean.TRUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a parse error or an invalid login. This path always ends in a throw.
        StringBuilder errorInfo = new StringBuilder();
        errorInfo.append("BindWeChatVm 合并账号出现错误 -> ");
        errorInfo.append("用户手机号：").append(UserSession.userInfo.getMobile());
        errorInfo.append("；当前选择的账号：").append("name：").append(account.getName());
        errorInfo.append("， sn：").append(account.getSn());
        errorInfo.append("；响应数据 sn：").append(loginResponse.getSn())
            .append(",token：").append(loginResponse.getAuth_token());
        ValueUtils.reportError(application(), errorInfo.toString());
        throw new ExceptionHandler.ServerDataException("绑定失败", 1004);
    }

    public void mergeAccount(UserBean account) {
        // A null account or an empty sn sends no request. It only posts the failure event and a
        // report.
        if (account == null || TextUtils.isEmpty(account.getSn())) {
            PrintEventBean currentEvent = getValue();
            currentEvent.setEventTag(151);
            currentEvent.setErrorMsg(getString(R.string.base_accountdialog_merge_fail));
            printEvents.setValue(currentEvent);
            String mobile = UserSession.userInfo.getMobile();
            ValueUtils.reportError(application(),"BindWeChatVm 合并账号出现错误 -> 用户手机号：" + mobile + "当前选择的账号： sn为" + "null");
            return;
        }
        g_2<String> emptyInput = g_2.a();
        String sn = account.getSn();
        f.f.a.i.q.n_2.a(sn, "sn == null");
        ReunionAccountInput input = new ReunionAccountInput(sn, emptyInput);
        ReunionAccountMutation.Builder builder = ReunionAccountMutation.builder();
        builder.input = input;
        f.f.a.i.q.n_2.a(input, "input == null");
        ReunionAccountMutation mutation = new ReunionAccountMutation(builder.input);
        n_2 observable = s.i(request.a(mutation));
        RxSchedulers client = ApiClient.getClient();
        // checkMergeResult runs inside map, so its exception reaches onFail. Only a TRUE result
        // reaches onSuccess, which reloads the account.
        observerLog = (j.a.a0.b) observable.compose(client::applySchedulers)
            .map(result -> checkMergeResult(account, (m_2) result))
            .subscribeWith(new BaseObserver<Boolean>() {
                @Override
                public void onFail(Throwable e, String msg) {
                    PrintEventBean currentEvent = getValue();
                    currentEvent.setEventTag(151);
                    currentEvent.setErrorMsg(msg);
                    printEvents.setValue(currentEvent);
                }

                @Override
                public void onSuccess(Boolean result) {
                    onMerged();
                }

                public void onMerged() {
                    subscribeLogin(BindWeChatVm.this);
                }

                @Override
                public String getTag() {
                    return "LoginVm reunionAccount";
                }
            });
    }
}
