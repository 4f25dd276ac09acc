/*
 * Lists a printer's print records and checks the results of audit and delete requests. loadRecords
 * stores the review flag and forwards to submitRecord. submitRecord sends a RecordQuery, maps the
 * response through buildRecords on a worker thread with a cookie check, and hands the list to
 * RecordSubmitObserver. applyAuditResult and checkDeleteResult turn responses into a value or a
 * ServerDataException carrying a localized message.
 */
package com.velbedex.personal.viewmodel;

import android.app.Application;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.pelmebex.datasql.bean.PrintRecordBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.datasql.bean.UserBean;
import com.pelmebex.network.errorhandler.ExceptionHandler;

import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.network.ApiClient;
import core.print.graphql.AuditMutation;
import core.print.graphql.DeleteRecordMutation;
import core.print.graphql.RecordQuery;
import core.print.ui.personal.RecordSubmitObserver;
import core.tools.kit.text.check.ValueUtils;

import support.rx.RxUtils;

import com.apollographql.apollo.rx2.Rx2Apollo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PrintRecordsVm extends BaseViewModel {

    public List<PrintRecordBean> records = new ArrayList<>();
    public MutableLiveData<BoxEventBean> recordEvent = EventBus.getDefault().observe("print_record_observer", BoxEventBean.class);

    /** The printer whose records are listed, and the name the screen shows for it. */
    public PrinterBean device;
    public ObservableField<String> showDeviceName = new ObservableField<>();
    /** Whether only the records waiting for the admin's review are kept. */
    public boolean reviewOnly;

    @ViewModelInject
    public PrintRecordsVm(@NonNull Application application, ApolloClient apolloClient) {
        super(application, apolloClient);
    }

    /**
     * mode and status become the query's inputs, and mode is also passed to buildRecords;
     * requested only goes to RecordSubmitObserver.
     */
    public void submitRecord(String sn, int mode, int status, boolean requested) {
        RecordQuery.Builder builder = RecordQuery.builder();
        builder.sn = sn;
        builder.mode = Input.fromNullable(mode);
        builder.status = Input.fromNullable(status);
        Utils.checkNotNull(builder.sn, "sn == null");
        // The query is built from the builder's fields directly, so the null check above is the
        // only guard on sn.
        RecordQuery rq = new RecordQuery(builder.sn, builder.mode, builder.status);
        Observable observable = Rx2Apollo.from(getApolloApi().query(rq));
        ApiClient client = ApiClient.getClient();
        // The response is mapped inside the scheduler chain from applyNewWorkThreadSchedulers,
        // then wrapped by applyCookieCheckSchedulers; the subscription replaces observerLog.
        observerLog = (Disposable) RxUtils.applyCookieCheckSchedulers(RxUtils.applyNewWorkThreadSchedulers(client, observable).map(it -> buildRecords(mode, (Response) it)))
                .subscribeWith(new RecordSubmitObserver(this, requested));
    }

    /** Loads a page of the selected printer's records; reviewOnly keeps those waiting for review. */
    public void loadRecords(int page, int size, boolean requested, boolean reviewOnly) {
        // Stored before the request starts, so code reading the field during or after the response
        // sees this call's value.
        this.reviewOnly = reviewOnly;
        // page is passed as mode and size as status; for example, loadRecords(1, 20, ...) queries
        // with mode 1 and status 20. A null device passes a null sn, which fails the check in
        // submitRecord.
        submitRecord(device == null ? null : device.getSn(), page, size, requested);
    }

    /** Shows the selected printer's model picture. */
    public void loadLogo(Context context, ImageView logo) {
        // With no device, a null URL is passed to the loader.
        GlideImageLoader.get().loadImage(context, device == null ? null : device.getPrinterModelIconUrl(), logo);
    }

    /**
     * On success the record is marked "processing" when agree is true and "rejected" otherwise,
     * and humanState takes the server message. The same record object is changed and returned.
     */
    public PrintRecordBean applyAuditResult(boolean agree, PrintRecordBean record, Response res) throws Exception {
        try {
            AuditMutation.Result data = ((AuditMutation.Data) res.getData()).data.result;
            if (ValueUtils.isErrorState(data.status)) {
                // if state error
                throw new ExceptionHandler.ServerDataException(data.message, 1004);
            }
            if (agree)
                record.setState("processing");
            else
                record.setState("rejected");
            record.setHumanState(data.message);
            return record;
        } catch (ExceptionHandler.ServerDataException e) {
            e.printStackTrace();
            String message = getString(R.string.personal_setbasefrag_verifying_error);
            throw new ExceptionHandler.ServerDataException(message, 1004);
        }
    }

    /**
     * Reads only the first group's records; done is stored as 1 for true and 2 for false. Missing
     * groups or a null field are printed and swallowed, returning the records built so far.
     */
    public static List buildRecords(int mode, Response res) throws Exception {
        List<PrintRecordBean> records = new ArrayList<>();

        try {
            RecordQuery.Data data = (RecordQuery.Data) res.getData();
            List<RecordQuery.Record> prbs = data.data.groups.get(0).records;
            for (RecordQuery.Record tpb : prbs) {
                RecordQuery.UserInfo userinfo = tpb.user;
                // The user's name is passed as both the first and fourth arguments, with the
                // literal "sn" as the third.
                UserBean user = UserBean.buildUser(userinfo.name, userinfo.id, "sn", userinfo.name);
                PrintRecordBean prb = PrintRecordBean.buildPrintRecord(userinfo.flag, tpb.copies, tpb.date,
                        tpb.title, user, tpb.pages, tpb.sn, tpb.done ? 1 : 2,
                        tpb.state, tpb.humanState);
                records.add(prb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Returns true only when the response reports success; a false success or an unreadable
     * response throws the localized delete-error message with code 1004.
     */
    public Boolean checkDeleteResult(Response res) throws Exception {

        try {
            DeleteRecordMutation.Data data = (DeleteRecordMutation.Data) res.getData();
            boolean success = data.data.success;
            if (success)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = getString(R.string.personal_setbasefrag_del_error);
        throw new ExceptionHandler.ServerDataException(message, 1004);
    }

    public static BoxEventBean currentBoxEvent(PrintRecordsVm vm) {
        return vm.getBoxEvent();
    }

    /**
     * The fallback bean is not stored in recordEvent, so callers must post it for observers to see
     * it.
     */
    private BoxEventBean getBoxEvent() {
        BoxEventBean value = recordEvent.getValue();
        if (value == null) {
            value = new BoxEventBean();
        }
        return value;
    }
}
