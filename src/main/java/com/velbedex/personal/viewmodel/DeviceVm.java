/*
 * Loads the user's printer list, manages locally stored doc prints for the device in use, and
 * switches the selected printer. loadDeviceList queries the server, and buildPrinterList turns the
 * items into PrinterBeans with the selected one moved first. The result goes into printers and
 * UserSession, and then an event tag is posted on one of three EventBus channels chosen by mode.
 * That channel becomes boxEvents, which showLoading and showQueryError also write to, so both need
 * a prior loadDeviceList callback or boxEvents is still null. queryPrinterStatus sends a
 * SwitchMutation for currentPrinter, and checkSwitchResult turns anything but an explicit success
 * into an error.
 */
package com.velbedex.personal.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.velbedex.ec.type.CommandActionEnum;
import com.velbedex.ec.type.DeviceConnectEnum;
import com.velbedex.ec.type.MaintenanceActionEnum;
import com.velbedex.print.type.PrintOrderEnum;
import com.velbedex.print.type.PrintQualityEnum;
import com.velbedex.personal.bean.BoxEventBean;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.network.errorhandler.ExceptionHandler;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.datasql.dao.DocPrintDao;
import com.pelmebex.network.ApiClient;
import core.app.rx.observer.ResultObserver;
import core.print.base.prefs.PreferenceUtil;
import core.print.graphql.DeviceListQuery;
import core.print.graphql.SwitchMutation;
import core.print.graphql.input.DeviceExtra;
import core.print.graphql.input.MaintenanceInput;
import core.print.graphql.input.PrinterStatus;
import core.print.ui.personal.PrinterStatusObserver;
import core.tools.kit.text.check.ValueUtils;

import support.rx.RxUtils;


import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class DeviceVm extends BaseViewModel {
    // 加载设备列表使用
    public List<PrinterBean> printers = new ArrayList<>();
    /**
     * Must be set before queryPrinterStatus runs, since that method reads its serial.
     */
    public PrinterBean currentPrinter;
    /**
     * Null until a loadDeviceList callback assigns it from the EventBus channel matching the mode.
     */
    public MutableLiveData<BoxEventBean> boxEvents;

    public int loadMode;
    /**
     * Event tags written into the posted bean: _loading by showLoading, _show_loaded and
     * _show_onError by loadDeviceList, _query_error by showQueryError.
     */
    private static final int _loading = -5;
    private static final int _show_loaded = 60;
    private static final int _show_onError = 61;
    private static final int _query_error = 63;

    @ViewModelInject
    public DeviceVm(@NonNull Application application, ApolloClient apolloClient) {
        super(application, apolloClient);
    }

    public void hasUsedSn(ObservableEmitter emitter) throws Exception {
        // emits whether doc prints are stored for the device in use
        String usesn = PreferenceUtil.getString("usesn");
        // The "usesn" preference names the device in use; any positive count of its stored doc
        // prints emits true, zero emits false, and exactly one value is emitted before completion.
        int count = ((DocPrintDao) AppDataBase.getInstance(getApplication()).docPrintDao()).queryByUserSn(usesn).size();
        if (count > 0) {
            emitter.onNext(true);
        } else
            emitter.onNext(false);
        emitter.onComplete();
    }

    /**
     * Deletes every stored doc print for the device in use, calling DocPrintBean.invalidSet on
     * each before its delete, then emits true once. If a delete throws midway, earlier rows stay
     * deleted and nothing is emitted.
     */
    public void clearDocPrints(ObservableEmitter emitter) throws Exception {
        String usesn = PreferenceUtil.getString("usesn");
        List<DocPrintBean> docs = ((DocPrintDao) AppDataBase.getInstance(getApplication()).docPrintDao()).queryByUserSn(usesn);
        for (DocPrintBean bean : docs) {
            DocPrintBean.invalidSet(bean);
            ((DocPrintDao) AppDataBase.getInstance(getApplication()).docPrintDao()).delete(bean);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * mode selects the channel posted to on both success and failure: 1 uses
     * "devicelist_observer", 2 uses "menudevice_observer", and any other value uses
     * "print_record_observer".
     */
    public void loadDeviceList(int mode) {
        DeviceListQuery.builder();
        DeviceListQuery query = new DeviceListQuery();
        Observable<Response<DeviceListQuery.Data>> observable = RxUtils.toObservable(getApolloApi().query(query));
        ApiClient client = ApiClient.getClient();
        // buildPrinterList runs inside map, so a parse failure arrives in onFailure rather than
        // onSuccess; the subscription replaces observerLog.
        observerLog = (Disposable) RxUtils.applySchedulers(RxUtils.bindClient(client, observable).map(DeviceVm::buildPrinterList))
                .subscribeWith(new ResultObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        List pbs = (List) o;
                        // The built list replaces printers and is published to UserSession before
                        // observers are told.
                        printers = pbs;
                        UserSession.setPrinters(pbs);
                        if (mode == 1)
                            boxEvents = EventBus.getDefault().observe("devicelist_observer", BoxEventBean.class);
                        else if (mode == 2)
                            boxEvents = EventBus.getDefault().observe("menudevice_observer", BoxEventBean.class);
                        else
                            boxEvents = EventBus.getDefault().observe("print_record_observer", BoxEventBean.class);
                        // The bean already on the channel is reused and only its tag changed, so
                        // fields set by earlier events, such as an error message, stay on it.
                        PrintEventBean value = boxEvents.getValue();
                        if (value == null) {
                            value = new BoxEventBean();
                        }
                        value.setEventTag(_show_loaded);
                        boxEvents.setValue((BoxEventBean) value);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String msg) {
                        // On failure the list is emptied in place, and the empty list is
                        // published, so UserSession holds no printers either.
                        printers.clear();
                        UserSession.setPrinters(printers);
                        if (mode == 1)
                            boxEvents = EventBus.getDefault().observe("devicelist_observer", BoxEventBean.class);
                        else if (mode == 2)
                            boxEvents = EventBus.getDefault().observe("menudevice_observer", BoxEventBean.class);
                        else
                            boxEvents = EventBus.getDefault().observe("print_record_observer", BoxEventBean.class);
                        PrintEventBean value = boxEvents.getValue();
                        if (null == value)
                            value = new BoxEventBean();
                        value.setEventTag(_show_onError);
                        value.setErrorMsg(msg);
                        boxEvents.setValue((BoxEventBean) value);
                    }

                    @Override
                    public String getTag() {
                        return "DeviceVm loadDeviceList";
                    }
                });
    }

    /**
     * Maps each item to a PrinterBean, with selected and admin stored as 1 for true and 2 for
     * false. State is copied only from UsbDevice and EcDevice items. Example: items A, B
     * (selected), C come back as B, A, C.
     */
    public static List buildPrinterList(Response res) throws Exception {
        List<PrinterBean> printers = new ArrayList<>();
        // If an item throws, the exception is passed on and no partial list is returned.
        try {
            // A null data or items list throws here; the catch below prints it and rethrows, so
            // the caller sees the failure.
            List<DeviceListQuery.DeviceItem> items = ((DeviceListQuery.Data) res.getData()).data.items;
            PrinterBean selected = null;
            for (DeviceListQuery.DeviceItem deviceItem : items) {
                PrinterBean printer = new PrinterBean();
                printer.setSn(deviceItem.serial());
                printer.setIconUrl(deviceItem.iconUrl());
                printer.setType(deviceItem.type().rawValue);
                printer.setName(deviceItem.name());
                printer.setSelected(deviceItem.isSelected() ? 1 : 2);
                printer.setAdmin(deviceItem.isAdmin() ? 1 : 2);
                if (deviceItem instanceof DeviceListQuery.UsbDevice) {
                    printer.setState(((DeviceListQuery.UsbDevice) deviceItem).state);
                }
                if (deviceItem instanceof DeviceListQuery.EcDevice) {
                    printer.setState(((DeviceListQuery.EcDevice) deviceItem).state);
                }
                printers.add(printer);
                // Later selected items overwrite earlier ones, so only the last selected printer
                // is moved to the front; others keep selected set to 1 but stay in place.
                if (printer.getSelected() == 1) {
                    selected = printer;
                }
            }
            // the selected printer goes first, with its live connection state
            if (null != selected) {
                // Removing and reinserting at index 0 keeps the remaining printers in response
                // order behind the selected one.
                printers.remove(selected);
                // An EC-type printer is "online" only when UserSession.ecDevice exists and its
                // getState() is true. A local type copies localDevice's state. Other types keep
                // the state from the response.
                if (ValueUtils.isEcType(selected.getType())) {
                    if (UserSession.ecDevice == null) {
                        selected.setState("offline");
                    } else if (UserSession.ecDevice.getState()) {
                        selected.setState("online");
                    } else {
                        selected.setState("offline");
                    }
                } else if (ValueUtils.isLocalType(selected.getType())) {
                    if (UserSession.getLocalDevice() == null) {
                        selected.setState("offline");
                    } else {
                        selected.setState(UserSession.getLocalDevice().getState());
                    }
                }
                printers.add(0, selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return printers;
    }

    /**
     * Static so observers can pass the view model in; a null currentPrinter throws before any
     * request is built. The PrinterStatus sent has enabled set to true and every other field
     * absent.
     */
    public static void queryPrinterStatus(DeviceVm vm) {
        // generate the command
        Input<Boolean> status = Input.absent();
        Input<Boolean> paper = Input.absent();
        Input<Boolean> ink = Input.absent();
        Input<PrintOrderEnum> order = Input.absent();
        Input<PrintQualityEnum> quality = Input.absent();
        Input<Boolean> duplex = Input.absent();
        Input<String> mode = Input.absent();
        Input<DeviceConnectEnum> type = Input.absent();
        Input<Boolean> color = Input.absent();
        Input<Boolean> connected = Input.absent();
        Input<Boolean> wireless = Input.absent();
        Input<String> firmware = Input.absent();
        Input<DeviceExtra> extra = Input.absent();
        Input<Boolean> enabled = Input.fromNullable(Boolean.TRUE);
        PrinterStatus sstatus = new PrinterStatus(status, paper, ink, order, quality, duplex, mode, enabled, type,
                color, connected, wireless, firmware, extra);

        Input<MaintenanceActionEnum> action = Input.absent();
        Input<CommandActionEnum> command = Input.absent();
        Input<String> message = Input.absent();
        Input<String> usesn = Input.absent();
        String sn = vm.currentPrinter.getSn();
        Input<PrinterStatus> statusInput = Input.fromNullable(sstatus);
        Utils.checkNotNull(sn, "sn == null");
        // The arguments are sn, status, maintenance action, command action, message, usesn; unlike
        // the maintenance requests, here only the status is set.
        MaintenanceInput input = new MaintenanceInput(sn, statusInput, action, command, message, usesn);
        SwitchMutation.Builder builder = SwitchMutation.builder();
        builder.input = input;
        Utils.checkNotNull(input, "input == null");
        SwitchMutation mutation = new SwitchMutation(builder.input);
        Observable<Response<SwitchMutation.Data>> observable = RxUtils.toObservable(vm.getApolloApi().mutate(mutation));
        ApiClient client = ApiClient.getClient();
        // checkSwitchResult runs in map, so a failed switch reaches PrinterStatusObserver as an
        // error, not as a false value.
        vm.observerLog = (Disposable) RxUtils.applySchedulers(RxUtils.bindClient(client, observable).map(DeviceVm::checkSwitchResult))
                .subscribeWith(new PrinterStatusObserver(vm));
    }

    /**
     * Needs boxEvents to have been assigned by loadDeviceList; posts _query_error with msg on that
     * same channel.
     */
    public static void showQueryError(DeviceVm vm, String msg) {
        PrintEventBean value = vm.boxEvents.getValue();
        if (value == null) {
            value = new BoxEventBean();
        }
        value.setEventTag(_query_error);
        value.setErrorMsg(msg);
        vm.boxEvents.setValue((BoxEventBean) value);
    }

    /**
     * Returns true only when result.success is Boolean.TRUE. A null result, null or false success,
     * or an unreadable response all end in a ServerDataException with code 1001 and a fixed
     * message.
     */
    public static Boolean checkSwitchResult(Response res) throws Exception {
        SwitchMutation.Result data = null;
        try {
            data = ((SwitchMutation.Data) res.getData()).data.result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != data) {
            Boolean success = data.success;
            if (null != success && success) {
                return true;
            }
        }
        throw new ExceptionHandler.ServerDataException("切换失败，请稍后重试", 1001);
    }

    /**
     * Posts _loading with text as the load text on the current channel; like showQueryError, it
     * throws if boxEvents was never assigned.
     */
    public final void showLoading(String text) {
        PrintEventBean value = boxEvents.getValue();
        if (value == null) {
            value = new BoxEventBean();
        }
        value.setEventTag(_loading);
        value.setLoadText(text);
        boxEvents.setValue((BoxEventBean) value);
    }
}
