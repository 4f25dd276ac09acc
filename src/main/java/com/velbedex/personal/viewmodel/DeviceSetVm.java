/*
 * Loads one printer by serial number into printerBean and sends each setting change as an Apollo
 * GraphQL request run through RxJava. Each request opens the loading dialog first, and every
 * outcome reaches the screens the same way: post writes a tag, plus the message of a refusal, onto
 * the single event held by the deviceset_observer channel. Setting changes go through send, where
 * an onAnswer function updates printerBean and returns the success tag. An answer that lacks the
 * asked value is thrown as ServerDataException and so ends with the refusal tag. Unbinding and
 * clearing the queue go through report, which keeps nothing and posts one tag with a success flag.
 */
package com.velbedex.personal.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.rx2.Rx2Apollo;
import com.pelmebex.appfile.fragment.BaseObserver;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.common.log.Logger2;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.datasql.bean.PrinterCapability;
import com.pelmebex.network.ApiClient;
import com.pelmebex.network.exception.ServerDataException;
import com.velbedex.ec.type.DeviceConnectEnum;
import com.velbedex.personal.R;
import com.velbedex.print.type.PrintOrderEnum;
import com.velbedex.print.type.PrintQualityEnum;

import app.api.remote.GetPrinterQuery;
import app.api.remote.UnbindPrinterQuery;
import app.api.remote.UpdatePrintOrderQuery;
import app.api.remote.UpdatePrintQualityQuery;
import app.api.remote.UpdatePrinterDefaultPrintColorQuery;
import app.api.remote.UpdatePrinterQuery;
import app.api.remote.input.PrinterAttributesInput;
import app.api.remote.input.UnbindPrinterInput;
import app.api.remote.input.UpdatePrinterByPrinterRequest;
import app.feature.graphql.ClearPrintQueueMutation;
import app.feature.graphql.DeviceSettingResult;
import app.feature.graphql.input.DeviceInput;
import app.feature.graphql.input.SettingInput;
import common.app.graphql.DeviceUpdateMutation;
import io.reactivex.Observable;
import support.rx.RxUtils;

/**
 * The printer manager's view model (DeviceManagerAct and its two setting tabs). loadPrinter fills
 * printerBean, which the screens share; each change is sent to the back end and kept on it once
 * the back end confirms it. Results go to the "deviceset_observer" channel: 114 loaded (125 on a
 * refresh), 115 not loaded; 110 renamed, 111 not; 112 unbound (isRequestSuccess tells whether);
 * 116 a setting changed, 118 the PC-print switch changed; the refusals 117 audit-free, 119 PC
 * print, 121 margin-free, 122 quality, 123 print order, 124 default colour, with the message.
 */
public class DeviceSetVm extends BaseViewModel {

    /** What updateDevice and updateStickSetting change. */
    public enum UpdateType { NAME, AUDIT_FREE, MARGIN_FREE }

    /**
     * Every screen observing the same channel name shares it; post reuses and re-sets the one
     * event it holds, so observers only get the latest tag.
     */
    public final MutableLiveData<PrintEventBean> setEvent =
            EventBus.getDefault().with("deviceset_observer", PrintEventBean.class);

    /** The printer as last loaded and changed. */
    public PrinterBean printerBean = new PrinterBean();

    @ViewModelInject
    public DeviceSetVm(@NonNull Application application, ApolloClient apolloClient) {
        super(application, apolloClient);
    }

    /** Posts the tag on the channel's current event, with the message of a refusal. */
    public static void post(DeviceSetVm vm, int tag, String errorMsg) {
        // The bean is changed in place rather than replaced. A null errorMsg on success clears the
        // message of an earlier refusal, while isRequestSuccess keeps whatever report last set.
        PrintEventBean bean = vm.getValue(vm.setEvent);
        bean.setEventTag(tag);
        bean.setErrorMsg(errorMsg);
        // setValue is LiveData's main-thread setter, so post has to be called on the main thread.
        vm.setEvent.setValue(bean);
    }

    public void loadPrinter(String sn, boolean refresh) {
        showLoadingDialog("deviceset_observer", getString(R.string.personal_devicemangact_loading));
        GetPrinterQuery query = new GetPrinterQuery(sn == null ? "" : sn, UserSession.getFeatureKey4DocA4());
        // Only the first printer in the answer's list is kept. An empty list makes get(0) throw
        // inside map, which ends the stream with an error instead of reaching onSuccess.
        // observerLog holds only the latest subscription.
        observerLog = RxUtils.applySchedulers(ApiClient.getClient().handleResponse(Rx2Apollo.from(getApolloApi().query(query)))
                .map(response -> response.getData().getPrinters().getItems().get(0)))
                .subscribeWith(new BaseObserver<GetPrinterQuery.Printer>() {
                    @Override
                    public String getTag() {
                        return "DeviceSetVm loadPrinter";
                    }

                    @Override
                    public void onSuccess(GetPrinterQuery.Printer item) {
                        readPrinter(item);
                        // A reload posts 125 and a first load posts 114, so observers can tell
                        // them apart; printerBean is already filled when either is posted.
                        post(DeviceSetVm.this, refresh ? 125 : 114, null);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        post(DeviceSetVm.this, 115, message);
                    }
                });
    }

    private void readPrinter(GetPrinterQuery.Printer item) {
        // Fields are written onto the existing printerBean instead of a new one, so screens
        // holding that reference see the reload. Flags use 1 for true and 2 for false; for
        // example, admin() false is stored as 2.
        PrinterBean printer = printerBean;
        printer.setName(item.name());
        printer.setSn(item.sn());
        printer.setType(item.type().rawValue);
        printer.setAdmin(item.admin() ? 1 : 2);
        printer.setModel(item.model());
        printer.setPrinterModelMaker(item.printerModelMaker());
        printer.setPrinterModelName(item.printerModelName());
        printer.setVersion(item.version());
        printer.setState(item.state());
        printer.setPrintOrder(item.printOrder().rawValue);
        printer.setQuality(item.quality().rawValue);
        printer.setServiceSn(item.serviceSn());
        printer.setDefaultPrintColor(item.defaultPrintColor());
        printer.setAuditFree(item.auditFree() ? 1 : 2);
        printer.setMarginFree(item.marginFree() ? 1 : 2);
        printer.setDeviceId(item.deviceId());
        printer.setSerialNumber(item.serialNumber());
        PrinterCapability capability = new PrinterCapability();
        // A missing capability, or a colour value that is null or false, gives 2; only an explicit
        // true gives 1.
        capability.setColor(item.capability() != null && Boolean.TRUE.equals(item.capability().color()) ? 1 : 2);
        printer.setCapability(capability);
        // Only the two subtypes carry connection details. For any other type, and for the fields
        // the matching subtype does not set, values from an earlier load stay in the bean.
        if (item instanceof GetPrinterQuery.IotPrinter) {
            printer.setConnectThrough(((GetPrinterQuery.IotPrinter) item).getConnectThrough());
        } else if (item instanceof GetPrinterQuery.StandardPrinter) {
            GetPrinterQuery.StandardPrinter standard = (GetPrinterQuery.StandardPrinter) item;
            printer.setPrinterConnect(Boolean.TRUE.equals(standard.getPrinterConnect()) ? 1 : 2);
            printer.setIp(standard.getIp());
            printer.setPrinterStateReasons(standard.getPrinterStateReasons());
        }
    }

    /** Logs the state the printer was last loaded with. */
    public void logDeviceState() {
        Logger2.log("DeviceSetVm device " + printerBean.getSn() + " " + printerBean.getState());
    }

    public void unbindDevice(String sn) {
        showLoadingDialog("deviceset_observer", getString(R.string.personal_devicemangact_unbinding));
        // The serial number goes in as given, without the empty-string default that buildRequest
        // applies, and the second input field is left out. 112 is posted on both outcomes.
        report(Rx2Apollo.from(getApolloApi().mutate(new UnbindPrinterQuery(new UnbindPrinterInput(sn, Input.absent())))), 112);
    }

    /** Empties the printer's print queue. */
    public void clearPrintQueue(String sn) {
        showLoadingDialog("deviceset_observer", getString(R.string.personal_devicemangact_loading_hard_change));
        // Posts 120 on both outcomes; observers read isRequestSuccess to tell them apart.
        report(Rx2Apollo.from(getApolloApi().mutate(new ClearPrintQueueMutation(sn))), 120);
    }

    /** Sends a request whose answer carries nothing to keep; the tag is posted with whether it was done. */
    private <D> void report(Observable<Response<D>> request, int tag) {
        observerLog = RxUtils.applySchedulers(ApiClient.getClient().handleResponseWithoutData(request))
                .subscribeWith(new BaseObserver<Object>() {
                    @Override
                    public String getTag() {
                        return "DeviceSetVm " + tag;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // The flag is set before post because post's setValue notifies active
                        // observers at once, and they read the flag together with the tag.
                        getValue(setEvent).setRequestSuccess(true);
                        post(DeviceSetVm.this, tag, null);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        getValue(setEvent).setRequestSuccess(false);
                        post(DeviceSetVm.this, tag, message);
                    }
                });
    }

    /** Prints through the user's PC (true) or through the printer's box. */
    public void switchConnection(String sn, boolean pc) {
        DeviceConnectEnum connect = pc ? DeviceConnectEnum.PC : DeviceConnectEnum.BOX;
        // Only the eighth of the eleven attribute fields is present; Input.absent leaves the rest
        // out of the request, so the printer's other attributes are not sent.
        PrinterAttributesInput attributes = new PrinterAttributesInput(Input.absent(), Input.absent(), Input.absent(),
                Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.fromNullable(connect),
                Input.absent(), Input.absent(), Input.absent());
        send(Rx2Apollo.from(getApolloApi().mutate(new UpdatePrinterQuery(buildRequest(sn, attributes)))), 119,
                response -> {
                    // The connection is stored from the value asked for, without reading the
                    // answer, and 118 is posted; a refusal posts 119.
                    printerBean.setConnectThrough(connect.value);
                    return 118;
                });
    }

    public void switchQuality(String sn, String quality, String type) {
        // Any value other than "high", null included, asks for NORMAL.
        PrintQualityEnum value = "high".equals(quality) ? PrintQualityEnum.HIGH : PrintQualityEnum.NORMAL;
        PrinterAttributesInput attributes = new PrinterAttributesInput(Input.absent(), Input.absent(), Input.absent(),
                Input.absent(), Input.fromNullable(value), Input.absent(), Input.absent(), Input.absent(),
                Input.absent(), Input.absent(), Input.absent());
        send(Rx2Apollo.from(getApolloApi().mutate(new UpdatePrintQualityQuery(buildRequest(sn, attributes)))), 122,
                response -> {
                    UpdatePrintQualityQuery.Printer printer = response.getData().getResult().getPrinter();
                    // A missing printer or quality in the answer becomes null, which never equals
                    // the asked raw value. confirmed then throws, and the change ends as 122 with
                    // printerBean untouched. Asking for HIGH and getting NORMAL back has the same
                    // result.
                    printerBean.setQuality(confirmed(value.rawValue, printer == null || printer.getQuality() == null ? null : printer.getQuality().rawValue));
                    return 116;
                });
    }

    public void switchPrintOrder(String sn, String printOrder, String type) {
        // Only "normal" asks for NORMAL; any other value, null included, asks for REVERSE.
        PrintOrderEnum value = "normal".equals(printOrder) ? PrintOrderEnum.NORMAL : PrintOrderEnum.REVERSE;
        PrinterAttributesInput attributes = new PrinterAttributesInput(Input.absent(), Input.absent(), Input.absent(),
                Input.fromNullable(value), Input.absent(), Input.absent(), Input.absent(), Input.absent(),
                Input.absent(), Input.absent(), Input.absent());
        send(Rx2Apollo.from(getApolloApi().mutate(new UpdatePrintOrderQuery(buildRequest(sn, attributes)))), 123,
                response -> {
                    UpdatePrintOrderQuery.Printer printer = response.getData().getResult().getPrinter();
                    // Same check as for quality: a missing or different order throws in confirmed,
                    // so 123 is posted and the bean keeps its old order.
                    printerBean.setPrintOrder(confirmed(value.rawValue, printer == null || printer.getPrintOrder() == null ? null : printer.getPrintOrder().rawValue));
                    return 116;
                });
    }

    public void switchPrintColor(String sn, String color, String type) {
        // The colour is passed as given in the last attribute slot; for a null colour,
        // Input.fromNullable leaves the field out.
        PrinterAttributesInput attributes = new PrinterAttributesInput(Input.absent(), Input.absent(), Input.absent(),
                Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(),
                Input.absent(), Input.absent(), Input.fromNullable(color));
        send(Rx2Apollo.from(getApolloApi().mutate(new UpdatePrinterDefaultPrintColorQuery(buildRequest(sn, attributes)))), 124,
                response -> {
                    UpdatePrinterDefaultPrintColorQuery.Printer printer = response.getData().getResult().getPrinter();
                    // TextUtils.equals treats two nulls as equal, so asking for a null colour and
                    // getting no colour back passes and stores null.
                    printerBean.setDefaultPrintColor(confirmed(color, printer == null ? null : printer.getDefaultPrintColor()));
                    return 116;
                });
    }

    /**
     * Changes a printer whose settings the back end keeps (a direct-update type): its name, or
     * whether it prints without review or without margins.
     */
    public void updateDevice(String sn, UpdateType updateType, String name, boolean auditFree, boolean marginFree,
            Boolean allowCopy, Boolean passwordPrint, Boolean autoDelete) {
        // Exactly one of the first three slots is filled, chosen by updateType; the other eight
        // are left out.
        PrinterAttributesInput attributes = new PrinterAttributesInput(
                updateType == UpdateType.NAME ? Input.fromNullable(name) : Input.absent(),
                updateType == UpdateType.AUDIT_FREE ? Input.fromNullable(auditFree) : Input.absent(),
                updateType == UpdateType.MARGIN_FREE ? Input.fromNullable(marginFree) : Input.absent(),
                Input.absent(), Input.absent(), Input.absent(), Input.absent(), Input.absent(),
                Input.absent(), Input.absent(), Input.absent());
        // Refusal tags by type: NAME gives 111, AUDIT_FREE gives 117, and anything else, that is
        // MARGIN_FREE, gives 121.
        int refused = updateType == UpdateType.NAME ? 111 : updateType == UpdateType.AUDIT_FREE ? 117 : 121;
        send(Rx2Apollo.from(getApolloApi().mutate(new UpdatePrinterQuery(buildRequest(sn, attributes)))), refused,
                response -> updated(updateType, name, auditFree, marginFree));
    }

    /** Changes a setting that the stick keeps on the device, through the device update. */
    public void updateStickSetting(String sn, UpdateType updateType, String name, boolean auditFree, boolean marginFree,
            Boolean allowCopy, Boolean passwordPrint, Boolean autoDelete) {
        // SettingInput puts margin-free before audit-free and the name seventh. allowCopy,
        // passwordPrint and autoDelete are sent whenever they are not null, whatever updateType
        // is.
        SettingInput setting = new SettingInput(
                updateType == UpdateType.MARGIN_FREE ? Input.fromNullable(marginFree) : Input.absent(),
                updateType == UpdateType.AUDIT_FREE ? Input.fromNullable(auditFree) : Input.absent(),
                Input.absent(), Input.absent(), Input.absent(), Input.absent(),
                updateType == UpdateType.NAME ? Input.fromNullable(name) : Input.absent(),
                Input.fromNullable(allowCopy), Input.fromNullable(passwordPrint), Input.fromNullable(autoDelete),
                Input.absent(), Input.absent(), Input.absent(), Input.absent());
        int refused = updateType == UpdateType.NAME ? 111 : updateType == UpdateType.AUDIT_FREE ? 117 : 121;
        send(Rx2Apollo.from(getApolloApi().mutate(new DeviceUpdateMutation(buildUpdateInput(sn, setting)))), refused,
                response -> updated(updateType, name, auditFree, marginFree));
    }

    /**
     * Stores the asked value, not the answered one, using the same 1 and 2 coding as readPrinter.
     * A name change returns 110 and the two switches return 116.
     */
    private int updated(UpdateType updateType, String name, boolean auditFree, boolean marginFree) {
        if (updateType == UpdateType.NAME) {
            printerBean.setName(name);
            return 110;
        }
        if (updateType == UpdateType.AUDIT_FREE) {
            printerBean.setAuditFree(auditFree ? 1 : 2);
        } else {
            printerBean.setMarginFree(marginFree ? 1 : 2);
        }
        return 116;
    }

    /** Sends the request; the answer is kept by onAnswer, which gives the tag to post; a refusal posts refusedTag. */
    private <D> void send(Observable<Response<D>> request, int refusedTag, io.reactivex.functions.Function<Response<D>, Integer> onAnswer) {
        showLoadingDialog("deviceset_observer", getString(R.string.personal_devicemangact_loading_hard_change));
        // onAnswer runs inside map, so an exception it throws, for example from confirmed, turns
        // the answer into an error and posts refusedTag instead. printerBean is only changed when
        // onAnswer completes.
        observerLog = RxUtils.applySchedulers(ApiClient.getClient().handleResponse(request).map(onAnswer))
                .subscribeWith(new BaseObserver<Integer>() {
                    @Override
                    public String getTag() {
                        return "DeviceSetVm update";
                    }

                    @Override
                    public void onSuccess(Integer tag) {
                        post(DeviceSetVm.this, tag, null);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        post(DeviceSetVm.this, refusedTag, message);
                    }
                });
    }

    /** The value the back end answers, which must be the one asked for. */
    private String confirmed(String asked, String answered) {
        // TextUtils.equals treats two nulls as equal and a null against a value as different; a
        // mismatch is raised with code 1004 and the option-error text.
        if (!TextUtils.equals(asked, answered)) {
            throw new ServerDataException(getString(R.string.personal_devicemangact_option_error), 1004);
        }
        return answered;
    }

    public static UpdatePrinterByPrinterRequest buildRequest(String sn, PrinterAttributesInput attributes) {
        // A null serial number becomes an empty string, and the four fields after the attributes
        // are left out.
        return new UpdatePrinterByPrinterRequest(sn == null ? "" : sn, Input.fromNullable(attributes), Input.absent(),
                Input.absent(), Input.absent(), Input.absent());
    }

    /** The input of a printer's setting requests (BaseSetRequest, PrintSetRequest). */
    public DeviceInput buildDeviceInput(String sn, SettingInput setting) {
        return new DeviceInput(sn == null ? "" : sn, setting);
    }

    /** The input of the device update (DeviceUpdateMutation). */
    public DeviceInput buildUpdateInput(String sn, SettingInput setting) {
        // Builds the same input as buildDeviceInput, so the device update and the setting requests
        // send the same shape.
        return buildDeviceInput(sn, setting);
    }

    /** The audit-free value the back end answers; it must be the one asked for. */
    public Boolean mapAuditFreeResponse(boolean expected, Response<? extends DeviceSettingResult> response) {
        DeviceSettingResult.Device device = DeviceSettingResult.deviceOf(response);
        // The null check comes before the comparison because device.auditFree != expected unboxes
        // the Boolean. A missing device, a null value or a different value all throw; for example,
        // expected true and answered false throws.
        if (device == null || device.auditFree == null || device.auditFree != expected) {
            throw new ServerDataException(getString(R.string.personal_devicemangact_option_error), 1004);
        }
        return device.auditFree;
    }

    /** The margin-free value the back end answers; it must be the one asked for. */
    public Boolean mapMarginFreeResponse(boolean expected, Response<? extends DeviceSettingResult> response) {
        DeviceSettingResult.Device device = DeviceSettingResult.deviceOf(response);
        // Same rule as mapAuditFreeResponse: the null check guards the unboxing, and any missing
        // or different value throws with code 1004.
        if (device == null || device.marginFree == null || device.marginFree != expected) {
            throw new ServerDataException(getString(R.string.personal_devicemangact_option_error), 1004);
        }
        return device.marginFree;
    }

    /** The device's name as the device update answers it. */
    public static String parseResult(Response<? extends DeviceSettingResult> response) {
        DeviceSettingResult.Device device = DeviceSettingResult.deviceOf(response);
        if (device == null) {
            // With no device, the message of the first GraphQL error is used when the answer has
            // errors; otherwise the exception carries a null message.
            throw new ServerDataException(response.hasErrors() ? response.getErrors().get(0).getMessage() : null, 1004);
        }
        // The name itself may be null; only a missing device throws.
        return device.name;
    }
}
