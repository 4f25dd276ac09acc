/*
 * Loads a box's information and Wi-Fi list through BoxRepository and reports each outcome as a
 * BoxEventBean on the "ep400_observer" bus channel. Each request first posts a loading event (tag
 * -5), then either a success tag or, through postErrorEvent, a failure tag. serverErrorCount
 * counts ServerDataException failures across both requests, and each success resets it. getBoxMsg
 * needs the work SN call to succeed before it asks for the box info.
 */
package com.velbedex.personal.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;

import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.net.response.BoxInfoResponse;
import com.velbedex.personal.net.response.WifiResponse;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.WifiBean;
import com.pelmebex.network.bean.BaseResponse;
import com.pelmebex.network.errorhandler.ExceptionHandler;

import common.app.personal.repository.BoxRepository;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.network.ApiClient;
import com.pelmebex.appfile.fragment.BaseObserver;
import com.pelmebex.common.log.Logger2;
import app.shared.common.util.EventLogger;

import androidx.lifecycle.MutableLiveData;

import com.apollographql.apollo.ApolloClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BoxBindVm extends BaseViewModel {

    public MutableLiveData<BoxEventBean> boxEvents;

    public BoxRepository repository;

    /** The box's calls that the binding steps make themselves (its network, its bind code). */
    public BoxRepository api;

    /**
     * Incremented only by ServerDataException causes in postErrorEvent. It returns to 0 on any
     * success or when it reaches 2.
     */
    public int serverErrorCount = 0;

    @ViewModelInject
    public BoxBindVm(@NonNull Application application, BoxRepository repository, ApolloClient apiService) {
        super(application, apiService);
        this.repository = repository;
        // Both fields refer to the same injected repository.
        this.api = repository;
        boxEvents = EventBus.getDefault().with("ep400_observer", BoxEventBean.class);
    }

    public final void touchTimestamp() {
        System.currentTimeMillis();
    }

    //获取盒子消息
    public void getBoxMsg() {
        postLoading(boxEvents, getString(R.string.personal_loading_box_msg));
        var workSNObservable = repository.getWorkSn();
        // The work SN response passes transformResponse and is then discarded by flatMap in favour
        // of getBoxInfo, which runs after observeOn(io). Results come back on the main thread,
        // where LiveData.setValue must be called.
        observerLog = (Disposable) EventLogger.compose(workSNObservable.compose(ApiClient.getClient()::transformResponse)
                .observeOn(Schedulers.io()).flatMap(workSNBaseResponse -> repository.getBoxInfo())
                .map(ApiClient.getClient().getAppDataErrorHandler()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver() {
                    @Override
                    public String getTag() {
                        return "BoxBindVm getBoxMsg";
                    }

                    @Override
                    public void onSuccess(Object o) {
                        BaseResponse response = (BaseResponse) o;
                        Logger2.log("BoxBindVm getBoxMsg onSuccess " + response);
                        BoxBindVm vm = BoxBindVm.this;
                        vm.serverErrorCount = 0;
                        BoxEventBean boxEventBean = vm.getValue();
                        boxEventBean.setEventTag(32);
                        // Tag 32 carries the box info taken from the response.
                        boxEventBean.setInfoResponse((BoxInfoResponse) response.getRes());
                        boxEvents.setValue(boxEventBean);
                    }

                    @Override
                    public void onFailure(Throwable exception, String tip) {
                        // The exception's cause is passed on, so the ServerDataException check is
                        // applied to the wrapped cause.
                        postErrorEvent(BoxBindVm.this, exception.getCause(), tip, 33);
                    }
                });
    }

    //加载wifi列表
    public void loadWifiList() {
        postLoading(boxEvents, getString(R.string.personal_load_wifi_list));
        observerLog = (Disposable) EventLogger.compose(repository.getWifiList().compose(ApiClient.getClient()::transformResponse).map(listBaseResponse -> {
            List<WifiResponse> infoList = listBaseResponse.getRes();
            List<WifiBean> wifiBeans = new ArrayList<>();
            // A null result list turns into an empty list and still counts as a success.
            if (infoList == null) {
                return wifiBeans;
            }
            for (int i = 0, size = infoList.size(); i < size; i++) {
                WifiResponse response = infoList.get(i);
                WifiBean wifiBean = new WifiBean();
                wifiBean.setWifiName(response.getSSID());
                wifiBean.setRouteMac(response.getAuthMode());
                wifiBean.setCapabilities(response.getEncrypType());
                // A signal text that is not a number throws NumberFormatException. That fails the
                // whole stream into onFailure with tag 36.
                wifiBean.setSignal(Integer.valueOf(response.getSignal()));
                wifiBean.setChannel(response.getChannel());
                wifiBeans.add(wifiBean);
            }
            return wifiBeans;
        })).subscribeWith(new BaseObserver() {

            @Override
            public String getTag() {
                return "BoxBindVm loadWifiList";
            }

            @Override
            public void onFailure(Throwable e, String responseThrowable) {
                postErrorEvent(BoxBindVm.this, e.getCause(), responseThrowable, 36);
            }

            @Override
            public void onSuccess(Object o) {
                List wifiBeanList = (List) o;
                BoxBindVm vm = BoxBindVm.this;
                vm.serverErrorCount = 0;
                var eventBean = vm.getValue();
                eventBean.setEventTag(35);
                eventBean.setWifiDataList(wifiBeanList);
                boxEvents.setValue(eventBean);
            }
        });
    }

    /**
     * ++ runs only when the cause is a ServerDataException, because && short-circuits. The first
     * such failure makes the count 1 and posts the request's own tag. The second makes it 2, posts
     * tag 38 with the check-box-again text and resets the count.
     */
    public static void postErrorEvent(BoxBindVm boxBindVm, Throwable throwable, String tip, int eventTag) {
        var eventBean = boxBindVm.getValue();
        if (throwable instanceof ExceptionHandler.ServerDataException && ++boxBindVm.serverErrorCount == 2) {
            boxBindVm.serverErrorCount = 0;
            eventBean.setEventTag(38);
            eventBean.setErrorMsg(boxBindVm.getString(R.string.personal_check_box_again));
            boxBindVm.boxEvents.setValue(eventBean);
        } else {
            eventBean.setEventTag(eventTag);
            eventBean.setErrorMsg(tip);
            boxBindVm.boxEvents.setValue(eventBean);
        }
    }

    private BoxEventBean getValue() {
        BoxEventBean value = boxEvents.getValue();
        if (value == null) {
            value = new BoxEventBean();
        }
        return value;
    }

    /**
     * Marks the given channel as loading with tag -5 and the text, reusing or creating its bean.
     */
    public final void postLoading(MutableLiveData<BoxEventBean> liveData, String loadText) {
        BoxEventBean value = liveData.getValue();
        if (value == null) {
            value = new BoxEventBean();
        }
        value.setEventTag(-5);
        value.setLoadText(loadText);
        liveData.setValue(value);
    }
}
