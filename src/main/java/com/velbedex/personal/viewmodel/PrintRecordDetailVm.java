/*
 * Parses print-record detail responses and exposes the "print_record_detail_observer" event
 * channel. parseRecordDetails turns each detail into a PrintRecordDetailBean and updates
 * isNameValid as it goes. The static currentBoxEvent gives callers a bean to fill even before
 * anything was posted.
 */
package com.velbedex.personal.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.velbedex.personal.bean.BoxEventBean;
import com.pelmebex.datasql.bean.PrintRecordDetailBean;

import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bus.EventBus;
import shared.app.graphql.RecordDetailQuery;
import core.tools.kit.text.check.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class PrintRecordDetailVm extends BaseViewModel {

    public List<PrintRecordDetailBean> records = new ArrayList<>();
    /**
     * Holds the name check of the last parsed detail only, since each loop pass overwrites it; an
     * empty details list leaves the previous value.
     */
    public boolean isNameValid;
    public MutableLiveData<BoxEventBean> detailEvent = EventBus.getDefault().observe("print_record_detail_observer", BoxEventBean.class);

    @ViewModelInject
    public PrintRecordDetailVm(@NonNull Application application, ApolloClient apolloClient) {
        super(application, apolloClient);
    }

    /**
     * Any failure, such as a null pageCount or copyCount on intValue, is printed and swallowed.
     * The details parsed before it are still returned. Example: three details where the second has
     * a null pageCount return a list of one.
     */
    public List parseRecordDetails(Response res) throws Exception {
        List<PrintRecordDetailBean> recordList = new ArrayList<>();
        try {
            RecordDetailQuery.Data data = (RecordDetailQuery.Data) res.getData();
            List<RecordDetailQuery.Detail> details = data.data.details;
            for (RecordDetailQuery.Detail rb : details) {

                PrintRecordDetailBean prb = PrintRecordDetailBean.buildRecordDetail(rb.title,
                        rb.time,
                        rb.paper,
                        rb.sides,
                        rb.color,
                        rb.quality,
                        rb.pageCount.intValue(),
                        rb.copyCount.intValue(),
                        rb.state);
                recordList.add(prb);
                isNameValid = ValueUtils.isValidName(prb.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordList;
    }

    public static BoxEventBean currentBoxEvent(PrintRecordDetailVm vm) {
        return vm.getBoxEvent();
    }

    /**
     * When the channel is empty a new bean is returned without being stored back.
     */
    private BoxEventBean getBoxEvent() {
        BoxEventBean value = detailEvent.getValue();
        if (value == null) {
            value = new BoxEventBean();
        }
        return value;
    }
}
