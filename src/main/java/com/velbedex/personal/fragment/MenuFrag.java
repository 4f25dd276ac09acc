/*
 * Shows the user's devices in a pull-to-refresh list backed by an activity-scoped DeviceVm. A
 * refresh, whether started by the list, by a "menu.refresh_device_action" local broadcast or by a
 * successful result for request 111, reaches refreshData, which asks DeviceVm to load the list.
 * Results come back as BoxEventBean events on the "menudevice_observer" bus channel: tag 60 fills
 * the adapter from deviceVm.printers and tag 61 empties it. initViews wires the receiver, bus
 * observer and adapter, and onDestroyView removes the receiver and observer.
 */
package com.velbedex.personal.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.viewmodel.DeviceVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelmebex.recycleview.LRecyclerView;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.bus.EventBus;
import shared.core.recycler.WrapperAdapter;
import app.core.recycler.decoration.DividerDecoration;
import app.core.list.listener.RefreshListener;
import app.module.personal.adapter.DeviceAdapter;
import app.module.personal.binding.MenuFragBinding;

@Route(path = "/personal/MenuFragment")
@AndroidEntryPoint
public class MenuFrag extends Hilt_MenuFrag implements RefreshListener {
    /**
     * Holds the device rows; created in initViews and wrapped in a WrapperAdapter before reaching
     * the list.
     */
    public DeviceAdapter adapter;
    public RefreshReceiver refreshReceiver;

    /**
     * Called as the list's refresh listener; the loaded devices arrive later through
     * DeviceEventObserver, not as a return value.
     */
    @Override
    public void refreshData() {
        ((MenuFragBinding) mBinding).recyclerView.refresh();
        deviceVm.loadDeviceList(2);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 111 with RESULT_OK resets UserSession. Any other result is ignored.
        if (111 == requestCode && Activity.RESULT_OK == resultCode) {
            UserSession.reset();
            ((MenuFragBinding) mBinding).recyclerView.forceToRefresh();
        }
    }

    /**
     * Both handled tags first end the list's refresh state; tag 60 then copies deviceVm.printers
     * into the adapter, tag 61 clears it, and any other tag is ignored.
     */
    public class DeviceEventObserver implements androidx.lifecycle.Observer<BoxEventBean> {

        @Override
        public void onChanged(BoxEventBean boxEventBean) {
            switch (boxEventBean.getEventTag()) {
                case 60: {
                    ((MenuFragBinding) mBinding).recyclerView.refreshComplete(100);
                    if (adapter != null && deviceVm != null) {
                        adapter.setData(deviceVm.printers);
                    }
                    break;
                }
                case 61: {
                    ((MenuFragBinding) mBinding).recyclerView.refreshComplete(100);
                    adapter.clearData();
                    break;
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Unregisters the receiver and drops the bus channel before the base class tears the view
        // down, so no refresh reaches a destroyed binding.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
        EventBus.getDefault().remove("menudevice_observer");
        super.onDestroyView();
    }

    @Override
    public void initViews() {
        // Scoped to the activity, so other components of the same activity share this DeviceVm and
        // its printers list.
        deviceVm = new ViewModelProvider(mActivity).get(DeviceVm.class);

        // Shown by the list when it has no rows; touching it routes to the device type check
        // screen.
        View emptyView = mRootView.findViewById(R.id.personal_menufrag_empty);
        emptyView.setOnTouchListener(new PostcardTouchListener() {
            @Override
            public String getRoutePath(View view) {
                return "/personal/DeviceTypeCheckAct";
            }

            @Override
            public void onLinkClick(View view, Postcard postcard) {
                postcard.navigation();
            }
        });
        ((MenuFragBinding) mBinding).recyclerView.setEmptyView(emptyView);

        // Bound to this fragment's lifecycle, so events are delivered only while it is active.
        EventBus.getDefault().observe("menudevice_observer", BoxEventBean.class)
                .observe(this, new DeviceEventObserver());

        LRecyclerView recyclerView = ((MenuFragBinding) mBinding).recyclerView;
        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        DividerDecoration divider = new DividerDecoration(context);
        divider.setDividerHeight(20);
        divider.paint.setColor(ContextCompat.getColor(context, R.color.base_white));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);

        // The adapter receives the activity rather than the list's context.
        adapter = new DeviceAdapter(mActivity);

        WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
        ((MenuFragBinding) mBinding).recyclerView.setAdapter(wrapperAdapter);
        ((MenuFragBinding) mBinding).recyclerView.setOnRefreshListener(this);

        // Registered here and unregistered in onDestroyView; each broadcast with this action
        // forces a list refresh.
        refreshReceiver = new RefreshReceiver();
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("menu.refresh_device_action");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, refreshFilter);

        ((MenuFragBinding) mBinding).recyclerView.refresh();
    }

    public DeviceVm deviceVm;

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_menu;
    }

    /**
     * Re-checks the action so only the refresh action triggers a reload.
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (TextUtils.equals(intent.getAction(), "menu.refresh_device_action")) {
                ((MenuFragBinding) mBinding).recyclerView.forceToRefresh();
            }
        }
    }
}
