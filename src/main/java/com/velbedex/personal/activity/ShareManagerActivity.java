/*
 * Shows the shares of one printer, passed in the intent as "printer", in a pull-to-refresh list
 * where the user can pick entries and stop sharing them. Each refresh asks the view model for the
 * list by the printer's serial number, and results come back not as return values but as
 * PrintEventBean events on the "share_observer" bus channel, handled by ShareEventObserver.
 * Selection state lives in the adapter's selectedMap and allSelected flag, which both the
 * select-all toggle and the stop flow read and write. A successful stop clears that state and
 * forces a fresh load of the list.
 */
package com.velbedex.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.personal.R;
import com.velbedex.personal.viewmodel.ShareManagerVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.datasql.bean.ShareDataBean;
import com.pelmebex.recycleview.LRecyclerView;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.base.listener.OnButtonListener;
import shared.core.recycler.WrapperAdapter;
import app.core.recycler.decoration.DividerDecoration;
import com.pelmebex.recycleview.interfaces.OnRefreshListener;
import shared.app.personal.base.BaseBindingActivity;
import app.ui.personal.adapter.ShareAdapter;
import app.ui.personal.databinding.ShareManagerBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@AndroidEntryPoint
@Route(path = "/personal/ShareManagerActivity")
public class ShareManagerActivity extends BaseBindingActivity<ShareManagerBinding> implements OnRefreshListener, View.OnClickListener, ShareAdapter.OnCheckListener {

    /**
     * Printer whose shares are listed, read once from the intent; its serial number is sent in
     * both the list and the stop requests.
     */
    public PrinterBean printer;
    /**
     * Owns the list data and the selection state (selectedMap, allSelected) that onClick and the
     * observer change directly.
     */
    public ShareAdapter shareAdapter;
    public ShareManagerVm viewModel;
    /**
     * Created on the first stopShare call and reused afterwards, so its button listener is set
     * only once.
     */
    public GfdAskDialog askDialog;

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_sharemanager;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(ShareManagerVm.class);
        printer = (PrinterBean) getIntent().getSerializableExtra("printer");
        // Without a printer the method stops here, so no bus observer, click listeners, adapter or
        // first load are set up.
        if (printer == null) {
            return;
        }
        // Subscribes ShareEventObserver to the "share_observer" channel with this activity as
        // owner; the list and stop outcomes handled below arrive on this channel.
        EventBus.getDefault().with("share_observer", PrintEventBean.class).observe(this, new ShareEventObserver());
        binding.titleBar.leftLayout.setOnClickListener(this);
        binding.titleBar.selectAllText.setText(R.string.personal_sharemanageract_select_all);
        binding.titleBar.titleText.setText(R.string.personal_sharemanageract_title);
        binding.titleBar.selectAllLayout.setOnClickListener(this);
        binding.recyclerView.setEmptyView(binding.emptyView);
        LRecyclerView recyclerView = binding.recyclerView;
        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        DividerDecoration itemDecoration = new DividerDecoration(context);
        // A divider of height 20 painted in a transparent color acts as plain spacing between
        // items.
        itemDecoration.setDividerHeight(20);
        itemDecoration.paint.setColor(ContextCompat.getColor(context, R.color.base_transparent));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        shareAdapter = new ShareAdapter(ShareManagerActivity.this);
        shareAdapter.setOnCheckListener(ShareManagerActivity.this);
        WrapperAdapter wrapperAdapter = new WrapperAdapter(shareAdapter);
        binding.recyclerView.setAdapter(wrapperAdapter);
        // This must be set before forceToRefresh, because the refresh is what calls onRefresh and
        // sends the first request.
        binding.recyclerView.setOnRefreshListener(this);
        // The share list comes in a single request, so paging is turned off.
        binding.recyclerView.setLoadMoreEnabled(false);
        binding.recyclerView.forceToRefresh();
    }

    @Override
    public View getTopView() {
        return binding.statusView;
    }

    @NotNull
    @Override
    public ArrayList<? extends BaseViewModel> getViewModels() {
        ArrayList<BaseViewModel> list = new ArrayList<>();
        list.add(viewModel);
        return list;
    }

    /**
     * Sets the binding's select flag true as soon as any entry maps to true, and false otherwise;
     * for example {a=false, b=true} gives true, while an empty or all-false map gives false.
     */
    public void updateSelectAll(Map<ShareDataBean, Boolean> map) {
        boolean selectFlag = false;
        for (ShareDataBean bean : map.keySet()) {
            Boolean selected = map.get(bean);
            if (selected) {
                selectFlag = true;
                break;
            }
        }
        if (selectFlag) {
            binding.setSelect(true);
        } else {
            binding.setSelect(false);
        }
    }

    @Override
    public void onRefresh() {
        // Ends the refresh indicator at once; the data lands later through event 130 or 131.
        binding.recyclerView.refreshComplete(0);
        String sn = printer.getSn();
        printer.getType();
        // Requests the share list for this printer's serial number; the result is posted back as a
        // bus event.
        viewModel.requestShareList(sn);
    }

    public void loadShareData(View v) {
        // Reloads through the same refresh path as the first load, which ends in onRefresh.
        binding.recyclerView.forceToRefresh();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Any view other than the left title button is handled as the select-all toggle.
        if (v.getId() == R.id.base_title_ll_left) {
            onBackPressed();
        } else {
            // Toggle the selection of every item in the list
            ShareAdapter adapter = shareAdapter;
            List<ShareDataBean> data = adapter.getData();
            // Flips allSelected and writes the new value for every current item, so with items a
            // and b a first tap maps both to true and a second maps both back to false.
            if (adapter.allSelected) {
                adapter.allSelected = false;
                for (ShareDataBean bean : data) {
                    adapter.selectedMap.put(bean, Boolean.FALSE);
                }
            } else {
                adapter.allSelected = true;
                for (ShareDataBean bean : data) {
                    adapter.selectedMap.put(bean, Boolean.TRUE);
                }
            }
            // The listener set in initView is this activity, which recomputes the title-bar select
            // state from the updated map.
            ShareAdapter.OnCheckListener listener = adapter.onCheckListener;
            if (listener != null) {
                ((ShareManagerActivity) listener).updateSelectAll(adapter.selectedMap);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void stopShare(View v) {
        if (askDialog == null) {
            askDialog = new GfdAskDialog();
            askDialog.setContent(R.string.personal_sharemanageract_stop_hint);
            askDialog.setPositiveTxt(R.string.base_sure);
            askDialog.setOnButtonListener(new OnButtonListener() {
                @Override
                public void onNegative() {

                }

                @Override
                public void onPositive() {
                    // The loading indicator stays until event 132 or 133 hides it.
                    showLoading();
                    List<String> snList = new ArrayList<>();
                    Map<ShareDataBean, Boolean> selectedMap = shareAdapter.getSelected();
                    for (ShareDataBean shareBean : selectedMap.keySet()) {
                        Boolean isSelect = selectedMap.get(shareBean);
                        // Only entries mapped to true add their serial numbers; null or false
                        // entries are skipped, so an empty selection sends an empty list.
                        if (isSelect != null && isSelect) {
                            snList.add(shareBean.getSn());
                        }
                    }
                    String sn = printer.getSn();
                    printer.getType();
                    viewModel.stopSharing(sn, snList);
                    askDialog.dismiss();
                }
            });
        }
        askDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public byte getStatusBarStyle() {
        return 3;
    }

    /**
     * Dispatches bus events by tag; tags other than 130 to 133 fall through and are ignored.
     */
    public class ShareEventObserver implements Observer<PrintEventBean> {

        @Override
        public void onChanged(PrintEventBean eventBean) {
            switch (eventBean.getEventTag()) {
                // Copies the view model's shareDataList into the adapter, then shows the empty
                // state and hides select-all when it holds no entries.
                case 130: {
                    binding.recyclerView.refreshComplete(100);
                    shareAdapter.setData(viewModel.shareDataList);
                    if (shareAdapter.getData().size() == 0) {
                        binding.setEmpty(true);
                        TextView selectAllText = binding.titleBar.selectAllText;
                        selectAllText.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(selectAllText, View.GONE);
                    } else {
                        binding.setEmpty(false);
                        TextView selectAllText = binding.titleBar.selectAllText;
                        selectAllText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(selectAllText, View.VISIBLE);
                    }
                    break;
                }
                // Clears the list and hides select-all, but leaves the empty state off.
                case 131: {
                    binding.recyclerView.refreshComplete(100);
                    shareAdapter.clearData();
                    binding.setEmpty(false);
                    TextView selectAllText = binding.titleBar.selectAllText;
                    selectAllText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(selectAllText, View.GONE);
                    break;
                }
                // Resets the title-bar flag, allSelected and every stored selection before
                // reloading, so no entries from the old list stay selected.
                case 132: {
                    hideLoading();
                    binding.setSelect(false);
                    shareAdapter.allSelected = false;
                    shareAdapter.selectedMap.clear();
                    binding.recyclerView.forceToRefresh();
                    break;
                }
                // Shows the event's error message; the list and selection are left as they were.
                case 133: {
                    hideLoading();
                    showMessage(eventBean.getErrorMsg(), true);
                    break;
                }
            }
        }

    }

}
