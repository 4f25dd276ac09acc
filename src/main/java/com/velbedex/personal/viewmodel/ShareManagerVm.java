/*
 * Lists the users a printing device is shared with and stops sharing for chosen users. It uses a
 * GraphQL query and mutation through Apollo, wrapped in RxJava. Each request first shows a loading
 * dialog keyed to "share_observer". The Apollo call is then turned into an Observable, tied to the
 * API client, mapped to a result and composed through EventLogger. The result goes to an observer
 * that receives this view model. The subscription is stored in observerLog, so a new request
 * replaces the stored one.
 */
package com.velbedex.personal.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;

import com.velbedex.personal.R;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.ShareDataBean;

import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.network.ApiClient;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import core.print.graphql.DeviceShareListQuery;
import core.print.graphql.UnbindShareMutation;
import core.print.graphql.input.PrintDeviceShareInfoquery;
import core.print.graphql.input.PrintDeviceUnbindShareInfoMutation;
import core.print.ui.personal.ShareListObserver;
import core.print.ui.personal.StopShareObserver;

import com.pelmebex.common.log.Logger2;
import app.shared.common.util.EventLogger;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.apollographql.apollo.rx2.Rx2Apollo;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class ShareManagerVm extends BaseViewModel {
    /**
     * Shared event channel under the key "share_observer", the same key the loading dialogs use.
     */
    public MutableLiveData<PrintEventBean> shareEvents = EventBus.getDefault().with(
            "share_observer", PrintEventBean.class);

    public List<ShareDataBean> shareDataList;

    @ViewModelInject
    public ShareManagerVm(@NonNull Application application, ApolloClient stateHandle) {
        super(application, stateHandle);
    }

    /**
     * Static access to the private getValue for code that only holds the view model.
     */
    public static PrintEventBean getEventValue(ShareManagerVm vm) {
        return vm.getValue();
    }

    /**
     * Never returns null. If no event has been posted yet, a new empty bean is returned instead.
     */
    private PrintEventBean getValue() {
        PrintEventBean bean = shareEvents.getValue();
        if (bean == null) {
            bean = new PrintEventBean();
        }
        return bean;
    }

//---------------------------------------------------------------------接口请求---------------------------------------------------------------------------


    public void requestShareList(String sn) {
        showLoadingDialog("share_observer", getString(R.string.personal_sharemanageract_loading_share));
        // The optional callback field is left absent in the request input.
        Input<String> callback = Input.absent();
        // Throws NullPointerException with this message when sn is null. By then the loading
        // dialog has already been shown.
        Utils.checkNotNull(sn, "deviceSn == null");
        PrintDeviceShareInfoquery query = new PrintDeviceShareInfoquery(sn, callback);
        DeviceShareListQuery.Builder builder = DeviceShareListQuery.builder();
        builder.input = query;
        Utils.checkNotNull(query, "bsi == null");
        DeviceShareListQuery shareRequest = new DeviceShareListQuery(builder.input);

        // The response is mapped to a list of ShareDataBean before the observer sees it.
        Observable observable = EventLogger.compose(((Observable<Response<DeviceShareListQuery.Data>>) EventLogger.attachClient(ApiClient.getClient(), Rx2Apollo.from(getApolloApi().query(shareRequest))))
                .map(ShareManagerVm::parseShareList));

        observerLog = (Disposable)
                observable.subscribeWith(new ShareListObserver(this));
    }

    /**
     * Walks data.deviceShare.shareInfo.shares and turns each item into a bean, in the same order.
     * Two share items give a list of two beans. A null anywhere on that path throws
     * NullPointerException inside map, which Rx passes on as an error.
     */
    public static List parseShareList(Response response)
            throws Exception {
        List<DeviceShareListQuery.ShareItem> shareInfos =
                ((DeviceShareListQuery.Data) response.getData()).deviceShare.shareInfo.shares;
        Logger2.log("ShareManagerVm loadShareData apply " + shareInfos);
        List<ShareDataBean> list = new ArrayList<>();
        for (DeviceShareListQuery.ShareItem shareInfo : shareInfos) {
            list.add(ShareDataBean.buildShareBean(shareInfo.avatar, shareInfo.nickname,
                    shareInfo.userSn, shareInfo.bindWechat));
        }
        return list;
    }

    public void stopSharing(String deviceSn, List<String> userSns) {
        showLoadingDialog("share_observer", getString(R.string.personal_sharemanageract_stopping_share));
        // The optional callback field is left absent in the request input.
        Input<String> stopSharingCallback = Input.absent();
        Utils.checkNotNull(deviceSn, "sn == null");
        // The user list must not be null, but it may be empty.
        Utils.checkNotNull(userSns, "userSns == null");
        PrintDeviceUnbindShareInfoMutation unbindUserMutation = new PrintDeviceUnbindShareInfoMutation(deviceSn, userSns, stopSharingCallback);
        UnbindShareMutation.Builder builder = UnbindShareMutation.builder();
        builder.input = unbindUserMutation;
        Utils.checkNotNull(unbindUserMutation, "ubsi == null");
        UnbindShareMutation deleteRequest = new UnbindShareMutation(builder.input);

        Observable<Response<UnbindShareMutation.Data>> observable = EventLogger.attachClient(
                ApiClient.getClient(),
                Rx2Apollo.from(getApolloApi().mutate(deleteRequest)));
        Observable resultObservable = EventLogger.compose(
                observable.map(given -> matchDeviceSn(deviceSn, given)));
        observerLog = (Disposable)
                resultObservable.subscribeWith(new StopShareObserver(this));
    }

    /**
     * Returns true only when the returned device sn equals the requested one. For example, "A1"
     * against "A1" gives true and "A1" against "B2" gives false. TextUtils.equals also counts two
     * nulls as equal.
     */
    public static Boolean matchDeviceSn(String deviceSn, Response response) throws Exception {
        return TextUtils.equals(deviceSn, ((UnbindShareMutation.Data) response.getData()).unbindShare.device.sn);
    }


}
