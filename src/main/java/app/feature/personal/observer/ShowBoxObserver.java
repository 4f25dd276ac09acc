/*
 * Turns the box's bind-code answer into a back-end bind of the box as an IoT printer, then reports
 * the result on vm.boxEvents. The bind code comes from the response when it has a non-empty one;
 * otherwise it comes from the boxInfo given to the constructor. The bind request is a second
 * subscription, and its Disposable is written over vm.observerLog. Both failure paths post the
 * same tag 33 through BoxBindVm.postErrorEvent, so the screen cannot tell which step failed.
 */
package app.feature.personal.observer;

import android.text.TextUtils;

import com.apollographql.apollo.api.Input;
import com.pelmebex.appfile.fragment.BaseObserver;
import com.pelmebex.network.ApiClient;
import com.pelmebex.network.bean.BaseResponse;
import com.velbedex.ec.type.PrinterTypeEnum;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.net.response.BoxInfoResponse;
import com.velbedex.personal.viewmodel.BoxBindVm;

import app.printer.ec.input.BindPrinterInput;
import core.print.graphql.BindPrinterMutation;
import support.rx.RxUtils;

/**
 * The box's bind code: with it the box is bound to the user at the back end (BindPrinterMutation,
 * an IoT printer by the box's device id); bound, the binding channel is told (tag 39), else it
 * gets the refusal (tag 33).
 */
public class ShowBoxObserver extends BaseObserver<BaseResponse<BoxInfoResponse>> {
    public final BoxBindVm vm;
    public final BoxInfoResponse boxInfo;

    public ShowBoxObserver(BoxBindVm vm, BoxInfoResponse boxInfo) {
        this.vm = vm;
        this.boxInfo = boxInfo;
    }

    @Override
    public String getTag() {
        return "ShowBoxObserver";
    }

    @Override
    public void onSuccess(BaseResponse<BoxInfoResponse> response) {
        // The code falls back to boxInfo's bind code when the response has no body or an empty
        // code. For example, when getRes() is null, boxInfo.getBindCode() is used.
        String bindCode = response.getRes() != null && !TextUtils.isEmpty(response.getRes().getBindCode())
                ? response.getRes().getBindCode() : boxInfo.getBindCode();
        // The box's device id names the printer, and the two trailing inputs stay absent so they
        // are not sent.
        BindPrinterInput input = new BindPrinterInput(boxInfo.getDeviceID(), Input.fromNullable(bindCode),
                PrinterTypeEnum.IOT, Input.absent(), Input.absent());
        BindPrinterMutation.Builder builder = BindPrinterMutation.builder();
        builder.input = input;
        // The Apollo mutation becomes an Observable that is bound to the app's ApiClient and given
        // RxUtils' schedulers. Its Disposable replaces the one held in vm.observerLog.
        vm.observerLog = RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(),
                        RxUtils.toObservable(vm.getApolloApi().mutate(builder.build()))))
                .subscribeWith(new BaseObserver<Object>() {
                    @Override
                    public String getTag() {
                        return "ShowBoxObserver bind";
                    }

                    @Override
                    public void onSuccess(Object bound) {
                        // The current event object is reused when there is one, so only its tag
                        // changes and its other fields stay as they were.
                        BoxEventBean event = vm.boxEvents.getValue() == null ? new BoxEventBean() : vm.boxEvents.getValue();
                        event.setEventTag(39);
                        vm.boxEvents.setValue(event);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        // The throwable's cause is passed, not the throwable itself, and it may be
                        // null.
                        BoxBindVm.postErrorEvent(vm, throwable.getCause(), message, 33);
                    }
                });
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        // As in the bind step, the cause and the message go out under tag 33.
        BoxBindVm.postErrorEvent(vm, throwable.getCause(), message, 33);
    }
}
