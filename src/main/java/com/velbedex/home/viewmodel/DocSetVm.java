package com.velbedex.home.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.rx2.Rx2Apollo;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.datasql.bean.PrinterCapability;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import modules.app.base.common.FeatureKeyProvider;
import modules.graphql.device.UserDeviceQuery;

/**
 * Document print settings: the current printer's capability (colour, both sides) and the saved
 * settings of one queued document. Results go on the bus channel of the screen it serves: 13
 * capability known, 14 not known, 15 settings saved (with the bean), 16 not saved.
 */
public class DocSetVm extends BaseViewModel {
    /** The bus key results go to: the settings screen's or the print list's. */
    public String eventKey = "docprint_list_observer";

    @ViewModelInject
    public DocSetVm(@NonNull Application application) {
        super(application);
    }

    public void initDocSet() {
        initDocSet(false);
    }

    /** isDocSet: serving the document settings screen (else the print list and its entry screens). */
    public void initDocSet(boolean isDocSet) {
        eventKey = isDocSet ? "docset_observer" : "docprint_list_observer";
    }

    /**
     * Asks the back end for the user's printers and takes the current printer's capability from
     * them: 13 when the printer is among them, 14 without a current printer or on failure.
     */
    public void requestPrinterCapability(boolean isDocSet) {
        initDocSet(isDocSet);
        PrinterBean printer = UserSession.currentPrinter;
        if (printer == null) {
            postEvent(14);
            return;
        }
        UserDeviceQuery query = new UserDeviceQuery(FeatureKeyProvider.getFeatureKey4DocA4());
        observerLog = Rx2Apollo.from(getApolloApi().query(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> postEvent(takeCapability(printer, response) ? 13 : 14),
                        throwable -> postEvent(14));
    }

    /** Sets the printer's capability from its entry in the user's devices; false when it is not there. */
    private static boolean takeCapability(PrinterBean printer, Response<UserDeviceQuery.Data> response) {
        UserDeviceQuery.Data data = response.getData();
        if (data == null || data.getUser() == null || data.getUser().getDevices() == null) {
            return false;
        }
        for (UserDeviceQuery.Device device : data.getUser().getDevices()) {
            if (TextUtils.equals(device.sn(), printer.getSn())) {
                UserDeviceQuery.Capability capability = device.capability();
                boolean duplex = capability != null && Boolean.TRUE.equals(capability.supportsDuplex());
                boolean color = capability != null && Boolean.TRUE.equals(capability.supportsColor());
                printer.setCapability(new PrinterCapability(2, duplex ? 1 : 2, color ? 1 : 2, 1, 2));
                if (device.defaultPrintColor() != null) {
                    printer.setDefaultPrintColor(device.defaultPrintColor());
                }
                return true;
            }
        }
        return false;
    }

    /** Writes the settings into the document's queue row and hands the row on. */
    public void savePrintSettings(DocPrintBean bean, int copies, int rangeType, int rangeStart, int rangeEnd,
                                  int color, int side, int fix, int scale, String convertPath,
                                  ObservableEmitter<Object> emitter) {
        bean.setCopies(copies);
        bean.setRangetype(rangeType);
        bean.setRangestart(rangeStart);
        bean.setRangeend(rangeEnd);
        bean.setColor(color);
        bean.setSide(side);
        bean.setFix(fix);
        bean.setScale(scale);
        bean.setConvertPath(convertPath);
        AppDataBase.getInstance(application()).docPrintDao().update(bean);
        emitter.onNext(bean);
        emitter.onComplete();
    }

    /** Posts the event tag (and the saved document, if any) on this view model's channel. */
    public void postEvent(int tag, DocPrintBean printBean) {
        PrintEventBean event = new PrintEventBean();
        event.setEventTag(tag);
        event.setPrintBean(printBean);
        EventBus.getDefault().with(eventKey, PrintEventBean.class).setValue(event);
    }

    public void postEvent(int tag) {
        postEvent(tag, null);
    }
}
