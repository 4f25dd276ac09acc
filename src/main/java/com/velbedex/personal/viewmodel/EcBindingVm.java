/*
 * Turns a bind-printer response into a PrinterBean and exposes the "ec_connect_camera" event
 * channel. bindPrinter accepts the printer only when its state is online, and otherwise throws a
 * ServerDataException whose message depends on how far the response could be read.
 */
package com.velbedex.personal.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.velbedex.personal.R;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.network.errorhandler.ExceptionHandler;

import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bus.EventBus;
import core.print.graphql.BindPrinterMutation;
import core.tools.kit.text.check.ValueUtils;

public class EcBindingVm extends BaseViewModel {

    public MutableLiveData<PrintEventBean> ecConnectEvent = EventBus.getDefault().observe("ec_connect_camera", PrintEventBean.class);
    public PrinterBean printer;

    @ViewModelInject
    public EcBindingVm(@NonNull Application application, ApolloClient apolloClient) {
        super(application, apolloClient);
    }

    /**
     * Returns a bean holding only sn and state when ValueUtils.isOnlineState accepts the state. A
     * readable but not online printer throws with the offline message. An unreadable response, for
     * example a null printer, throws with the generic bind error message. Both carry code 1004.
     */
    public PrinterBean bindPrinter(Response res) throws Exception {
        // 1. 处理结果
        String message = getString(R.string.personal_ecinputfrag_bind_error);
        try {
            BindPrinterMutation.Data data = (BindPrinterMutation.Data) res.getData();
            BindPrinterMutation.PrinterInfo bbean = data.data.printer;
            // A null data or printer throws here and is caught below, leaving message at the
            // generic bind error.
            if (ValueUtils.isOnlineState(bbean.state)) {
                PrinterBean printer = new PrinterBean();
                printer.setSn(bbean.sn);
                printer.setState(bbean.state);
                return printer;
            }
            message = getString(R.string.personal_ecinputfrag_bind_offline);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new ExceptionHandler.ServerDataException(message, 1004);
    }

    public static PrintEventBean currentEvent(EcBindingVm vm) {
        return vm.getValue();
    }

    /**
     * The fallback bean is not stored in ecConnectEvent, so observers only see it if the caller
     * posts it.
     */
    private PrintEventBean getValue() {
        PrintEventBean boxEventBean = ecConnectEvent.getValue();
        if (null == boxEventBean)
            boxEventBean = new PrintEventBean();
        return boxEventBean;
    }
}
