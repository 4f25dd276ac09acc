/*
 * Turns a printer-bind response into a PrinterBean and exposes the shared camera connect event.
 * The constructor attaches to the event bus channel "ec_connect_camera", which getEventValue then
 * reads through getValue.
 */
package com.pelmebex.device.viewmodle;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.device.R;
import com.pelmebex.network.errorhandler.ExceptionHandler;

import dagger.hilt.android.lifecycle.HiltViewModel;

import app.api.ec.EcBindOperation;
import app.feature.common.bus.LiveDataEventBus;
import lib.app.base.util.PrinterStateUtils;
import com.pelmebex.base.vm.BaseVm;
import h.f.a.c;
import h.f.a.i.n_2;

import javax.inject.Inject;

@HiltViewModel
public class EcBindingVm extends BaseVm{

    public PrinterBean printer;

    public MutableLiveData<PrintEventBean> cameraConnectEvent;

    @Inject
    public EcBindingVm(@NonNull Application application, c repository) {
        super(application, repository);
        cameraConnectEvent = LiveDataEventBus.getDefault().getChannel("ec_connect_camera", PrintEventBean.class);
    }

    // Current camera connect event of the given view model, never null
    public static PrintEventBean getEventValue(EcBindingVm vm) {
        return vm.getValue();
    }

    /**
     * If nothing has been posted yet, this returns a fresh empty bean, which is not written back
     * into the LiveData.
     */
    private PrintEventBean getValue() {
        PrintEventBean bean = cameraConnectEvent.getValue();
        return bean == null ? new PrintEventBean() : bean;
    }

    /**
     * When the response's printer state counts as online, only sn and state are copied into a new
     * PrinterBean. Otherwise it throws ServerDataException code 1004, with the offline text if the
     * printer was read but offline.
     */
    public PrinterBean bindPrinter(n_2 response) throws Exception {
        String errorMsg = getString(R.string.personal_ecinputfrag_bind_error);
        try {
            EcBindOperation.Printer ec = ((EcBindOperation.Data) response.getData()).result.printer;
            if (PrinterStateUtils.isOnline(ec.state)) {
                PrinterBean bean = new PrinterBean();
                bean.setSn(ec.sn);
                bean.setState(ec.state);
                return bean;
            }else {
                errorMsg = getString(R.string.personal_ecinputfrag_bind_offline);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        throw new ExceptionHandler.ServerDataException(errorMsg, 1004);
    }
}
