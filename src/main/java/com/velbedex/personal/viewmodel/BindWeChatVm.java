/*
 * View model that merges the signed-in user with a chosen account over GraphQL and reports the
 * outcome. mergeAccount checks the account, sends ReunionAccountMutation and passes the response
 * through checkMergeResult inside the Rx chain. A TRUE result leads to subscribeLogin, which runs
 * AccountQuery and hands the result to AccountQueryObserver. Failures from a missing sn, a
 * rejected login or a request error are posted to printEvents with event tag 151. Each
 * subscription's disposable goes into the shared observerLog, and the reload overwrites the one
 * from the merge.
 */
package com.velbedex.personal.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;

import com.velbedex.personal.R;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.LoginResponse;
import androidx.lifecycle.MutableLiveData;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import support.rx.RxUtils;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.UserBean;
import com.pelmebex.network.errorhandler.ExceptionHandler;

import app.api.graphql.AccountQuery;
import app.account.graphql.BindAccount;
import app.account.graphql.ReunionAccountMutation;
import app.account.graphql.type.ReunionAccountInput;
import app.account.personal.observer.AccountQueryObserver;
import app.api.rest.service.RestApi;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.network.ApiClient;
import com.pelmebex.appfile.fragment.BaseObserver;
import core.tools.kit.text.check.ValueUtils;


public class BindWeChatVm extends BaseViewModel {

    /**
     * Event channel taken from EventBus under the key "setpersonal_observer"; every merge failure
     * is posted here.
     */
    public MutableLiveData<PrintEventBean> printEvents;

    public ApolloClient request;
    public boolean merging;
    public UserBean  user;
    public RestApi accountRepo;
    @ViewModelInject
    public BindWeChatVm(@NonNull Application application, ApolloClient request, RestApi accountRepo) {
        super(application);
        this.request = request;
        this.accountRepo = accountRepo;
        printEvents = EventBus.getDefault().with("setpersonal_observer", PrintEventBean.class);
    }

    // Reloads the account after a successful merge.
    public static void subscribeLogin(BindWeChatVm viewModel) {
        AccountQuery query = AccountQuery.builder().build();
        Observable<Response<AccountQuery.Data>> observable = RxUtils.toObservable(viewModel.request.query(query));
        ApiClient client = ApiClient.getClient();
        // The Apollo query is bound to the shared ApiClient and scheduled through RxUtils. Its
        // disposable replaces the merge subscription held in observerLog.
        viewModel.observerLog = (Disposable) RxUtils.applySchedulers(RxUtils.bindClient(client, observable))
                .subscribeWith(new AccountQueryObserver(viewModel));
    }

    /**
     * Reads bind.user from a BindAccount response and copies createdAt, name, sn and authToken
     * into a new UserBean. Any failure, such as null data or a response of another type, is
     * printed and rethrown as ServerDataException with code 1004.
     */
    public static UserBean toUserBean(Response result) throws Exception {
        UserBean account = new UserBean();
        try {
            BindAccount.Bind bind = ((BindAccount.Data) result.getData()).bind;
            // Side effect: the session user's createdAt is set before the user fields are read, so
            // it stays changed even if a later step throws.
            UserSession.getUserInfo().setCreatedAt(bind.createdAt);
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
     * The existing event object is reused and mutated, so any field set by an earlier event and
     * not overwritten by the caller carries over.
     */
    private PrintEventBean getValue() {
        PrintEventBean currentEvent = printEvents.getValue();
        return currentEvent == null ? new PrintEventBean() : currentEvent;
    }

    // Returns TRUE when the merged login is accepted; otherwise reports the mismatch and fails.
    public Boolean checkMergeResult(UserBean account, Response result) throws Exception {
        // Created outside the try so that any sn and token parsed before a failure still appear in
        // the error report.
        LoginResponse loginResponse = new LoginResponse();
        try {
            ReunionAccountMutation.User user = ((ReunionAccountMutation.Data) result.getData()).reunionAccount.user;
            loginResponse.setSn(String.valueOf(user.sn));
            loginResponse.setAuth_token(user.authToken);
            // Never returns FALSE. An accepted login yields TRUE, while an invalid login or a
            // parse exception falls through to the report and the throw.
            if (!UserSession.isLoginInvalid(loginResponse)) {
                return Boolean.TRUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The report carries the user's mobile, the chosen account's name and sn, and the sn and
        // token taken from the response.
        StringBuilder errorInfo = new StringBuilder();
        errorInfo.append("BindWeChatVm 合并账号出现错误 -> ");
        errorInfo.append("用户手机号：").append(UserSession.getUserInfo().getMobile());
        errorInfo.append("；当前选择的账号：").append("name：").append(account.getName());
        errorInfo.append("， sn：").append(account.getSn());
        errorInfo.append("；响应数据 sn：").append(loginResponse.getSn())
            .append(",token：").append(loginResponse.getAuth_token());
        ValueUtils.reportError(application(), errorInfo.toString());
        throw new ExceptionHandler.ServerDataException("绑定失败", 1004);
    }

    public void mergeAccount(UserBean account) {
        // A null account or an empty sn fails at once without a request. Tag 151 with the
        // localized merge-failure text is posted, and the error is reported with sn shown as null.
        if (account == null || TextUtils.isEmpty(account.getSn())) {
            PrintEventBean currentEvent = getValue();
            currentEvent.setEventTag(151);
            currentEvent.setErrorMsg(getString(R.string.base_accountdialog_merge_fail));
            printEvents.setValue(currentEvent);
            String mobile = UserSession.getUserInfo().getMobile();
            ValueUtils.reportError(application(),"BindWeChatVm 合并账号出现错误 -> 用户手机号：" + mobile + "当前选择的账号： sn为" + "null");
            return;
        }
        // Input.absent leaves the second field of ReunionAccountInput out of the request, so only
        // sn is sent.
        Input<String> emptyInput = Input.absent();
        String sn = account.getSn();
        Utils.checkNotNull(sn, "sn == null");
        ReunionAccountInput input = new ReunionAccountInput(sn, emptyInput);
        ReunionAccountMutation.Builder builder = ReunionAccountMutation.builder();
        builder.input = input;
        Utils.checkNotNull(input, "input == null");
        ReunionAccountMutation mutation = new ReunionAccountMutation(builder.input);
        Observable<Response<ReunionAccountMutation.Data>> observable = RxUtils.toObservable(request.mutate(mutation));
        ApiClient client = ApiClient.getClient();
        // checkMergeResult runs inside map, so its exception reaches onFailure. Only a TRUE result
        // reaches onSuccess, which reloads the account.
        observerLog = (Disposable) RxUtils.applySchedulers(RxUtils.bindClient(client, observable))
            .map(result -> checkMergeResult(account, result))
            .subscribeWith(new BaseObserver<Boolean>() {
                @Override
                public void onFailure(Throwable e, String msg) {
                    // msg comes from BaseObserver's handling of the error. The event uses tag 151,
                    // as in the early rejection above.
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
                    // Passes the outer instance because subscribeLogin is static.
                    subscribeLogin(BindWeChatVm.this);
                }

                @Override
                public String getTag() {
                    return "LoginVm reunionAccount";
                }
            });
    }
}
