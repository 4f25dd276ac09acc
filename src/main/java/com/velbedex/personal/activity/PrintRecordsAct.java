/*
 * Shows the print records of one selected printer, 20 per page, and lets the user switch printer,
 * approve or reject a record, and delete one. initView picks the first printer from UserSession,
 * or asks DeviceVm for the list when there is none. selectDevice forces a refresh, and onRefresh
 * and onLoadMore ask recordVm.submitRecord for a page. PrintEventObserver handles BoxEventBean
 * events on the "print_record_observer" bus channel by tag and updates the adapter, the paging
 * state and the loading views. Approve and delete send Apollo mutations whose subscribers are
 * given the row position, so the result event can update that row.
 */
package com.velbedex.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.tools.r8.GeneratedOutlineSupport;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.velbedex.ec.type.VerifyActionEnum;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.viewmodel.DeviceVm;
import com.velbedex.personal.viewmodel.PrintRecordsVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.datasql.bean.PrintRecordBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.recycleview.LRecyclerView;

import com.pelmebex.base.user.UserSession;
import app.common.base.listener.ButtonListener;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.network.ApiClient;
import app.common.recycler.RecyclerWrapperAdapter;
import app.common.recycler.listener.LoadMoreListener;
import app.core.list.listener.RefreshListener;
import com.pelmebex.common.log.Logger2;
import app.common.view.RecyclerHelper;
import app.feature.graphql.ApproveRecordRequest;
import app.feature.graphql.DeleteRecordRequest;
import app.feature.graphql.input.ApproveRecordInput;
import app.feature.graphql.input.DeleteRecordInput;
import app.feature.personal.adapter.RecordAdapter;
import app.feature.personal.base.BaseListActivity;
import app.feature.personal.databinding.ActPrinthistoryBinding;
import app.feature.personal.observer.ApproveSubscriber;
import app.feature.personal.observer.DeleteSubscriber;
import app.feature.personal.popup.DevicePopup;
import core.tools.kit.text.check.ValueUtils;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

@Route(path = "/personal/PrintHistoryAct")
@AndroidEntryPoint
public class PrintRecordsAct extends BaseListActivity implements View.OnClickListener, RefreshListener, LoadMoreListener, DevicePopup.DevicePopListener, RecordAdapter.OnApprovalListener, PopupWindow.OnDismissListener {

    public PrintRecordsVm recordVm;
    public DeviceVm deviceVm;
    public RecordAdapter adapter;
    public GfdAskDialog askDialog;
    public DevicePopup devicePopup;
    /**
     * Stays null until selectDevice runs, and onRefresh returns early while it is null; its sn
     * keys every record request.
     */
    public PrinterBean printer;
    /**
     * True while the device popup is open; showDevices sets it and onDismiss flips it back.
     */
    public boolean showPop;
    /**
     * Current 1-based page: set to 1 on refresh, raised by onLoadMore before its request, and
     * lowered again by tag 73.
     */
    public int page = 1;


    @Override
    public int getLayoutId() {
        return R.layout.personal_act_printhistory;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        deviceVm = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(DeviceVm.class);
        recordVm = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory()).get(PrintRecordsVm.class);
        // The observer is bound to this activity's lifecycle; onDestroy also removes the channel
        // by name.
        EventBus.getDefault().liveData("print_record_observer", BoxEventBean.class).observe(this, new PrintEventObserver());
        ((ActPrinthistoryBinding) vBinding).titleBar.title.setText(R.string.personal_historyact_title);
        ((ActPrinthistoryBinding) vBinding).titleBar.back.setOnClickListener(this);
        ((ActPrinthistoryBinding) vBinding).recyclerView.setEmptyView(((ActPrinthistoryBinding) vBinding).emptyView);
        LRecyclerView recyclerView = ((ActPrinthistoryBinding) vBinding).recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new RecordAdapter(this);
        adapter.setOnApprovalListener(this);
        // The list view gets the wrapper, while the adapter field keeps the inner RecordAdapter,
        // so getData, setData and row updates act on the records themselves.
        RecyclerWrapperAdapter partner = new RecyclerWrapperAdapter(adapter);
        ((ActPrinthistoryBinding) vBinding).recyclerView.setAdapter(partner);
        ((ActPrinthistoryBinding) vBinding).recyclerView.setFooterNoMore(getString(R.string.personal_historyact_max_record));
        ((ActPrinthistoryBinding) vBinding).recyclerView.setOnRefreshListener(this);
        ((ActPrinthistoryBinding) vBinding).recyclerView.setOnLoadMoreListener(this);
        ((ActPrinthistoryBinding) vBinding).recyclerView.resetNoMore();
        // With no cached printers the page waits under a loading view, and tag 60 in
        // PrintEventObserver later picks the first loaded device.
        if (UserSession.printers.size() > 0) {
            ((ActPrinthistoryBinding) vBinding).setHasDevice(true);
            selectDevice(UserSession.printers.get(0));
        } else {
            showLoading();
            setLoadingText(R.string.personal_historyact_device_loading);
            deviceVm.loadDeviceList(3);
        }
    }

    /**
     * 加载数据
     */
    public void loadPrintData(View view) {
        ((ActPrinthistoryBinding) vBinding).recyclerView.forceToRefresh();
    }

    /**
     * 切换到要查找的设备
     *
     * @param bean 设备
     */
    public final void selectDevice(PrinterBean bean) {
        // Stored before the refresh so that onRefresh requests records for the new printer's sn.
        this.printer = bean;
        ((ActPrinthistoryBinding) vBinding).setDeviceName(printer.getName());
        ((ActPrinthistoryBinding) vBinding).setEp(ValueUtils.formatType(printer.getType()));
        ((ActPrinthistoryBinding) vBinding).recyclerView.forceToRefresh();
    }

    @Override
    public void onRefresh() {
        if (printer == null) {
            return;
        }
        ((ActPrinthistoryBinding) vBinding).recyclerView.resetNoMore();
        // A refresh always restarts at page 1, with a size of 20 and the flag true; tag 70 then
        // replaces the list with recordVm.records.
        page = 1;
        printer.getType();
        recordVm.submitRecord(printer.getSn(), page, 20, true);
    }

    public void onLoadMore() {
        // A short page means the end was reached: with page 1 and 20 rows held, 20 > 20 is false
        // and page 2 is requested, but with 15 rows, 20 > 15 shows the no-more footer.
        if (page * 20 > adapter.getData().size()) {
            Logger2.log("没有数据加载了");
            ((ActPrinthistoryBinding) vBinding).recyclerView.setNoMore(true);
            return;
        }
        // Raised before the request; if the load fails, tag 73 lowers it so the next attempt asks
        // for the same page.
        page += 1;
        printer.getType();
        recordVm.submitRecord(printer.getSn(), page, 20, false);
    }

    public void showDevices(View view) {
        Logger2.log("PrintRecordsAct showDevices showDevicePop " + showPop);
        // A second tap while the popup is open only closes it, and onDismiss then resets showPop.
        if (showPop) {
            devicePopup.dismiss();
            return;
        }
        // The popup is built once. Its height is the screen height minus the title bar and device
        // bar, e.g. 1920 - (120 + 100) = 1700 px, so it fills the space below the device bar.
        if (devicePopup == null) {
            devicePopup = new DevicePopup(this);
            devicePopup.setOnPopItemClickListener(this);
            devicePopup.setOnDismissListener(this);
            int header = ((ActPrinthistoryBinding) vBinding).titleBar.getRoot().getHeight();
            int footer = ((ActPrinthistoryBinding) vBinding).deviceBar.getHeight();
            int height = header + footer;
            devicePopup.setSelectSn(printer.getSn());
            devicePopup.printers = UserSession.printers;
            devicePopup.adapter.setPrinters(devicePopup.printers);
            devicePopup.adapter.setSelectSn(devicePopup.selectSn);
            RecyclerHelper.setup(devicePopup.recyclerView, devicePopup.adapter, 2);
            devicePopup.setHeight(getResources().getDisplayMetrics().heightPixels - height);
            devicePopup.adapter.notifyDataSetChanged();
        }
        devicePopup.showAsDropDown(view);
        // Reports the shown popup to the GrowingIO agent after it opens.
        VdsAgent.showAsDropDown(devicePopup, view);
        showPop = true;
        ((ActPrinthistoryBinding) vBinding).setShowDevicePop(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // This listener is set only on the title bar's back button, so a click behaves like the
        // back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open device popup first and leaves the screen only when no popup is
        // showing.
        if (devicePopup != null && devicePopup.isShowing()) {
            devicePopup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDismiss() {
        // Toggles rather than clears: since showDevices set it to true, each dismissal brings it
        // back to false.
        showPop = !showPop;
        ((ActPrinthistoryBinding) vBinding).setShowDevicePop(showPop);
    }

    /**
     * 同意记录或拒绝记录回调
     */
    public void approveRecord(PrintRecordBean record, int position, boolean agree) {
        // The Approve callback builds an ApproveRecordInput from the record's sn, PASS or REJECT,
        // and an absent remark, then sends it as a mutation through the view model's Apollo API.
        // handleApproveResponse maps the response, and ApproveSubscriber receives the position;
        // tag 74 then marks that row approved.
        showLoading();
        setLoadingText(R.string.personal_historydetailact_commit_approval);
        PrintRecordsVm vm = recordVm;
        Input<String> remark = Input.absent();
        String sn = record.getSn();
        VerifyActionEnum action;
        if (agree) {
            action = VerifyActionEnum.PASS;
        } else {
            action = VerifyActionEnum.REJECT;
        }
        // A null sn throws here, before any request is built or sent.
        Utils.checkNotNull(sn, "orderSn == null");
        Utils.checkNotNull(action, "action == null");
        ApproveRecordInput input = new ApproveRecordInput(sn, action, remark);
        ApproveRecordRequest.Builder builder = ApproveRecordRequest.builder();
        builder.input = input;
        Utils.checkNotNull(input, "voi == null");
        ApproveRecordRequest request = new ApproveRecordRequest(builder.input);
        Observable observable = g.a0.s.i(vm.getApolloApi().mutate(request));
        ApiClient client = ApiClient.getClient();
        // The subscription is kept in vm.observerLog and replaces whatever that field held before.
        vm.observerLog = (Disposable) GeneratedOutlineSupport.B(GeneratedOutlineSupport.x(client, observable)
                .map(response -> vm.handleApproveResponse(agree, record, (Response) response)))
                .subscribeWith(new ApproveSubscriber(vm, position));
    }


    /**
     * 删除记录回调，不可删除时打开删除教程
     */
    public void deleteRecord(PrintRecordBean record, int position, boolean delete) {
        // The dialog is reused across calls, but its listener is replaced each time, so Confirm
        // acts on this record and this call's delete flag.
        if (askDialog == null) {
            askDialog = new GfdAskDialog();
        }
        askDialog.setOnButtonListener(new ButtonListener() {
            @Override
            public void onConfirm() {
                askDialog.dismissDialog();
                // Confirm sends a delete mutation when the record can be deleted; otherwise it
                // opens the shared tutorial screen that explains deletion.
                if (delete) {
                    showLoading();
                    setLoadingText(R.string.personal_historyact_del_toast);
                    PrintRecordsVm vm = recordVm;
                    Input<String> remark = Input.absent();
                    String sn = record.getSn();
                    Utils.checkNotNull(sn, "sn == null");
                    DeleteRecordInput input = new DeleteRecordInput(sn, remark);
                    DeleteRecordRequest.Builder builder = DeleteRecordRequest.builder();
                    builder.input = input;
                    Utils.checkNotNull(input, "input == null");
                    DeleteRecordRequest request = new DeleteRecordRequest(builder.input);
                    Observable observable = g.a0.s.i(vm.getApolloApi().mutate(request));
                    ApiClient client = ApiClient.getClient();
                    // handleDeleteResponse maps the response, and DeleteSubscriber carries the
                    // position so that tag 76 can remove that row.
                    vm.observerLog = (Disposable) GeneratedOutlineSupport.x(client, observable)
                            .map(response -> vm.handleDeleteResponse((Response) response))
                            .subscribeWith(new DeleteSubscriber(vm, position));
                } else {
                    ARouter.getInstance().build("/base/CommonTutorialAct").withString("tutor_title", getString(R.string.personal_historyact_del_title))
                            .withString("tutor_resource", "personal_del_order.png").navigation();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        // The flag picks both the question text and the confirm label, so the dialog matches what
        // Confirm will do.
        if (delete) {
            askDialog.setContent(R.string.personal_historyact_dialog_del);
            askDialog.setPositiveTxt(R.string.base_sure);
        } else {
            askDialog.setContent(R.string.personal_historyact_dialog_del2);
            askDialog.setPositiveTxt(R.string.personal_historyact_dialog_button);
        }
        askDialog.showDialog(getSupportFragmentManager(), null);
    }


    @Override
    public void onDestroy() {
        // The channel is removed before super.onDestroy so no later event reaches this finished
        // screen.
        EventBus.getDefault().remove("print_record_observer");
        super.onDestroy();
    }

    public class PrintEventObserver implements Observer {

        @Override
        public void onChanged(Object date) {
            // Events arrive as BoxEventBean and are read through the PrintEventBean type.
            PrintEventBean bean = (BoxEventBean) date;
            switch (bean.getEventTag()) {
                // Tag 60 reads deviceVm.printers: an empty list hides the list and device bar and
                // shows the empty message, otherwise the first printer is selected, which starts a
                // refresh.
                case 60:
                    hideLoading();
                    if (deviceVm.printers.size() == 0) {
                        ((ActPrinthistoryBinding) vBinding).setHasData(false);
                        ((ActPrinthistoryBinding) vBinding).setHasDevice(false);
                        showEmptyMessage(R.string.personal_historyact_no_record, false);
                    } else {
                        ((ActPrinthistoryBinding) vBinding).setHasDevice(true);
                        selectDevice(deviceVm.printers.get(0));
                    }
                    break;
                case 61:
                    hideLoading();
                    showMessage(bean.getErrorMsg(), true);
                    break;
                // Tag 74 updates the row at the event's position and shows the approval success
                // message.
                case 74:
                    hideLoading();
                    adapter.notifyApproved(bean.getPosition());
                    showSuccessMessage(R.string.personal_historydetailact_approval_success, false);
                    break;
                case 75:
                    hideLoading();
                    showMessage(bean.getErrorMsg(), true);
                    break;
                // Tag 76 removes the row at the event's position.
                case 76:
                    hideLoading();
                    adapter.removeRecord(bean.getPosition());
                    break;
                // Tag 71 shows the error, clears all rows and ends the refresh animation.
                case 71:
                    showMessage(bean.getErrorMsg(), true);
                    ((ActPrinthistoryBinding) vBinding).setHasData(false);
                    adapter.clearData();
                    ((ActPrinthistoryBinding) vBinding).recyclerView.refreshComplete(20);
                    break;
                // Tag 70 ends the refresh and replaces the rows with recordVm.records; hasData
                // follows whether any row remains.
                case 70:
                    ((ActPrinthistoryBinding) vBinding).recyclerView.refreshComplete(20);
                    adapter.setData(recordVm.records);
                    ((ActPrinthistoryBinding) vBinding).setHasData(adapter.getData().size() > 0);
                    break;
                // Tag 72 appends recordVm.records, or shows the no-more footer when they are
                // empty; page stays at the value onLoadMore set.
                case 72:
                    if (recordVm.records.size() == 0) {
                        ((ActPrinthistoryBinding) vBinding).recyclerView.setNoMore(true);
                    } else {
                        ((ActPrinthistoryBinding) vBinding).recyclerView.refreshComplete(20);
                        adapter.setDataAll(recordVm.records);
                    }
                    break;
                // Tag 73 undoes onLoadMore's increment: if page 3 failed, page returns to 2, so
                // the next load asks for page 3 again.
                case 73:
                    showMessage(bean.getErrorMsg(), true);
                    page -= 1;
                    ((ActPrinthistoryBinding) vBinding).recyclerView.refreshComplete(20);
                    break;
            }
        }
    }

    @Override
    public View getTargetView() {
        return ((ActPrinthistoryBinding) vBinding).targetView;
    }

    @Override
    public byte getBarMode() {
        return 3;
    }
}
