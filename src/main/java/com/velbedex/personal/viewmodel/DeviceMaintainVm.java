/*
 * Sends printer maintenance requests to the GraphQL server and exposes the shared maintenance
 * event. Each of the four start methods builds a MaintenanceInput for the given serial and sets
 * only the maintenance action. It wraps that input in a MaintenanceMutation and turns the Apollo
 * call into an RxJava Observable. That Observable goes through the client's transformQuery and is
 * subscribed with an action-specific observer that receives this view model. Every request
 * overwrites observerLog with its own subscription. The printer update flow also reduces the
 * response to a message string before its observer sees it.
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
import com.velbedex.ec.type.MaintenanceActionEnum;
import com.pelmebex.base.bean.PrintEventBean;

import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bus.EventBus;
import com.apollographql.apollo.rx2.Rx2Apollo;
import com.pelmebex.network.ApiClient;
import core.print.graphql.MaintenanceMutation;
import core.print.graphql.input.MaintenanceInput;
import core.print.graphql.input.PrinterStatus;
import core.print.ui.personal.CleanPrinterObserver;
import core.print.ui.personal.NozzleCheckObserver;
import core.print.ui.personal.PowerFlushObserver;
import core.print.ui.personal.UpdateObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class DeviceMaintainVm extends BaseViewModel {

    /**
     * Obtained from the app's EventBus under the "device_maintain" key; currentEvent reads its
     * current value.
     */
    public MutableLiveData<PrintEventBean> maintainEvent = EventBus.getDefault().observe("device_maintain", PrintEventBean.class);

    @ViewModelInject
    public DeviceMaintainVm(@NonNull Application application, ApolloClient apolloClient) {
        super(application, apolloClient);
    }

    /**
     * Asks the server to clean the printer identified by sn. Only the maintenance action carries a
     * value; status, command action, message and usesn are all sent as absent inputs.
     */
    public void startCleanPrinter(String sn) {
        Input<PrinterStatus> status = Input.absent();
        Input<CommandActionEnum> action = Input.absent();
        Input<String> message = Input.absent();
        Input<String> usesn = Input.absent();
        Input<MaintenanceActionEnum> maintenanceAction = Input.fromNullable(MaintenanceActionEnum.CLEANPRINTER);
        // A null sn fails here with the "sn == null" message, before any input or mutation is
        // built.
        Utils.checkNotNull(sn, "sn == null");
        MaintenanceInput input = new MaintenanceInput(sn, status, maintenanceAction, action, message, usesn);

        MaintenanceMutation.Builder builder = MaintenanceMutation.builder();
        builder.input = input;
        MaintenanceMutation mutation = builder.build();
        // Rx2Apollo.from gives a cold Observable, so the mutation is only sent once subscribeWith
        // runs below.
        Observable<Response<MaintenanceMutation.Data>> observable = Rx2Apollo.from(getApolloApi().mutate(mutation));
        ApiClient client = ApiClient.getClient();
        // subscribeWith returns the observer it was given, so the cast only holds because each
        // observer here is itself a Disposable; the previous value of observerLog is overwritten.
        observerLog = (Disposable) observable.compose(client::transformQuery)
                .subscribeWith(new CleanPrinterObserver(this));
    }

    /**
     * Same request shape as startCleanPrinter, with POWERINKFLUSH as the action and
     * PowerFlushObserver receiving the result.
     */
    public void startPowerInkFlush(String sn) {
        Input<PrinterStatus> status = Input.absent();
        Input<CommandActionEnum> action = Input.absent();
        Input<String> message = Input.absent();
        Input<String> usesn = Input.absent();
        Input<MaintenanceActionEnum> maintenanceAction = Input.fromNullable(MaintenanceActionEnum.POWERINKFLUSH);
        Utils.checkNotNull(sn, "sn == null");
        MaintenanceInput input = new MaintenanceInput(sn, status, maintenanceAction, action, message, usesn);

        MaintenanceMutation.Builder builder = MaintenanceMutation.builder();
        builder.input = input;
        MaintenanceMutation mutation = builder.build();
        Observable<Response<MaintenanceMutation.Data>> observable = Rx2Apollo.from(getApolloApi().mutate(mutation));
        ApiClient client = ApiClient.getClient();
        observerLog = (Disposable) observable.compose(client::transformQuery)
                .subscribeWith(new PowerFlushObserver(this));
    }

    /**
     * Same request shape as startCleanPrinter, with NOZZLECHECK as the action and
     * NozzleCheckObserver receiving the result.
     */
    public void startNozzleCheck(String sn) {
        Input<PrinterStatus> status = Input.absent();
        Input<CommandActionEnum> action = Input.absent();
        Input<String> message = Input.absent();
        Input<String> usesn = Input.absent();
        Input<MaintenanceActionEnum> maintenanceAction = Input.fromNullable(MaintenanceActionEnum.NOZZLECHECK);
        Utils.checkNotNull(sn, "sn == null");
        MaintenanceInput input = new MaintenanceInput(sn, status, maintenanceAction, action, message, usesn);

        MaintenanceMutation.Builder builder = MaintenanceMutation.builder();
        builder.input = input;
        MaintenanceMutation mutation = builder.build();
        Observable<Response<MaintenanceMutation.Data>> observable = Rx2Apollo.from(getApolloApi().mutate(mutation));
        ApiClient client = ApiClient.getClient();
        observerLog = (Disposable) observable.compose(client::transformQuery)
                .subscribeWith(new NozzleCheckObserver(this));
    }

    /**
     * Unlike the other three requests, the response is mapped through extractSerial, so
     * UpdateObserver receives a String rather than the raw Response.
     */
    public void startUpdatePrinter(String sn) {
        Input<PrinterStatus> status = Input.absent();
        Input<CommandActionEnum> action = Input.absent();
        Input<String> message = Input.absent();
        Input<String> usesn = Input.absent();
        Input<MaintenanceActionEnum> maintenanceAction = Input.fromNullable(MaintenanceActionEnum.UPDATEPRINTER);
        Utils.checkNotNull(sn, "sn == null");
        MaintenanceInput input = new MaintenanceInput(sn, status, maintenanceAction, action, message, usesn);

        MaintenanceMutation.Builder builder = MaintenanceMutation.builder();
        builder.input = input;
        MaintenanceMutation mutation = builder.build();
        Observable<Response<MaintenanceMutation.Data>> observable = Rx2Apollo.from(getApolloApi().mutate(mutation));
        ApiClient client = ApiClient.getClient();
        observerLog = (Disposable) observable.compose(client::transformQuery)
                .map(DeviceMaintainVm::extractSerial)
                .subscribeWith(new UpdateObserver(this));
    }

    /**
     * Returns the message of a Success result. Any other result type gives an empty string. So
     * does a response whose data cannot be read, because the exception is printed and swallowed.
     * Example: a Success carrying message "abc" yields "abc".
     */
    public static String extractSerial(Response res) throws Exception {
        String serial = "";
        try {
            // A null getData(), data or wrong cast throws here and lands in the catch below, so a
            // malformed response never reaches the observer as an error.
            MaintenanceMutation.Result data = ((MaintenanceMutation.Data) res.getData()).data.result;
            if (data instanceof MaintenanceMutation.Success) {
                String message = ((MaintenanceMutation.Success) data).message;
                serial = message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Static accessor that always returns a bean, even before anything was posted on the channel.
     */
    public static PrintEventBean currentEvent(DeviceMaintainVm vm) {
        return vm.getValue();
    }

    /**
     * When the LiveData holds nothing yet, a fresh PrintEventBean is returned but not stored back
     * into maintainEvent, so changes to it are not seen by observers unless the caller posts it.
     */
    private PrintEventBean getValue() {
        PrintEventBean boxEventBean = maintainEvent.getValue();
        if (null == boxEventBean)
            boxEventBean = new PrintEventBean();
        return boxEventBean;
    }
}
