/*
 * Lists nearby BLE devices for the EP300 flow in a pull-to-refresh list. initView shares the
 * activity's BluetoothVm, wires the action button to post event tag 41 on the "ep300_observer"
 * channel, sets up the list and forces a first refresh. Each onRefresh clears the view model's
 * btDevices and starts a 10-second BLE scan on the shared BluetoothAdapterCall, or reports through
 * its handler why it can't. setBtData ends the refresh state and replaces the listed devices, and
 * tapping a device calls onConnect, which asks the view model to connect.
 */
package com.velbedex.personal.fragment;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velbedex.personal.R;
import com.velbedex.personal.adapter.BluetoothDeviceAdapter;
import com.velbedex.personal.bean.BluetoothBean;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.databinding.PersonalFragEp300DevicelistBinding;
import com.velbedex.personal.viewmodel.BluetoothVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.recycleview.LRecyclerView;
import com.pelmebex.recycleview.LRecyclerViewAdapter;
import app.core.recycler.decoration.DividerDecoration;
import com.pelmebex.recycleview.interfaces.OnRefreshListener;
import com.pelmebex.bridge.config.AppConfig;
import com.pelmebex.tool.bluetooth.StopScanRunnable;

import common.base.utils.bluetooth.BluetoothAdapterCall;
import lib.app.utils.handler.MainHandler;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

@AndroidEntryPoint
public class Ep300DeviceListFrag extends Hilt_Ep300DeviceListFrag implements OnRefreshListener, BluetoothDeviceAdapter.OnConnectListener {

    /**
     * Creates the fragment with no arguments; this screen needs none.
     */
    public static Ep300DeviceListFrag getFragment() {
        Ep300DeviceListFrag fragment = new Ep300DeviceListFrag();
        return fragment;
    }

    public BluetoothVm viewModel;
    public BluetoothDeviceAdapter deviceAdapter;
    /**
     * Looked up in initView and used by the action button to post events.
     */
    public MutableLiveData<BoxEventBean> eventLiveData;

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ep300_devicelist;
    }

    @Override
    public void onRefresh() {
        ((PersonalFragEp300DevicelistBinding) binding).recyclerView.resetState();
        // Emptying btDevices first means the new scan starts from an empty collection instead of
        // adding to the last one.
        viewModel.btDevices.clear();
        BluetoothAdapterCall scanner = BluetoothAdapterCall.getDefault();
        // Every failure is reported through scanner.handler, so when it is null nothing is scanned
        // or reported here.
        if (scanner.handler != null) {
            // 900: no adapter, 901: no BLE support, 902: bluetooth disabled
            if (scanner.bluetoothAdapter == null
                    && (scanner.bluetoothAdapter = ((BluetoothManager) AppConfig.getConfig().getApplicationContext()
                    .getSystemService("bluetooth")).getAdapter()) == null) {
                // Reached only when no adapter was cached and BluetoothManager returned none; the
                // field stays null, so the next refresh tries to fetch it again.
                scanner.handler.sendEmptyMessage(900);
            } else if (!AppConfig.getConfig().getApplicationContext().getPackageManager()
                    .hasSystemFeature("android.hardware.bluetooth_le")) {
                scanner.handler.sendEmptyMessage(901);
            } else if (!scanner.isEnabled()) {
                scanner.handler.sendEmptyMessage(902);
            } else if (!scanner.scanning) {
                // The callback is made once and kept on the scanner, so later scans reuse it.
                if (scanner.scanCallback == null) {
                    scanner.scanCallback = scanner.new DeviceScanCallback();
                }
                BluetoothLeScanner bluetoothLeScanner = scanner.bluetoothAdapter.getBluetoothLeScanner();
                // The stop task is posted before the scan starts and runs 10000 ms, that is 10
                // seconds, later.
                MainHandler.getHandler().postDelayed(new StopScanRunnable(scanner, bluetoothLeScanner), 10000L);
                // The flag is set before startScan, so a refresh that arrives during the scan
                // matches no branch and starts no second scan.
                scanner.scanning = true;
                bluetoothLeScanner.startScan(scanner.scanCallback);
            }
        }
    }

    @Override
    public boolean setTitle() {
        activity.setTopTitleValue(R.string.personal_devicesarchact_title);
        return false;
    }

    @Override
    public void initView() {
        viewModel = new ViewModelProvider(activity).get(BluetoothVm.class);
        ((PersonalFragEp300DevicelistBinding) binding).setSearch(this);
        eventLiveData = EventBus.getDefault().getChannel("ep300_observer", BoxEventBean.class);
        ((PersonalFragEp300DevicelistBinding) binding).btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Tag 41 is written into the channel's existing bean, which must already exist
                // since getValue is not null-checked.
                BoxEventBean value = eventLiveData.getValue();
                value.setEventTag(41);
                eventLiveData.setValue(value);
            }
        });

        LinearLayout emptyView = ((PersonalFragEp300DevicelistBinding) binding).emptyLayout;
        ((PersonalFragEp300DevicelistBinding) binding).recyclerView.setEmptyView(emptyView);

        LRecyclerView recyclerView = ((PersonalFragEp300DevicelistBinding) binding).recyclerView;
        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // A 10-high divider painted in a transparent color acts as plain spacing between device
        // rows.
        int color_held = R.color.base_transparent;
        DividerDecoration spaceDecoration = new DividerDecoration(context);
        spaceDecoration.setDividerHeight(10);
        spaceDecoration.paint.setColor(ContextCompat.getColor(context, color_held));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spaceDecoration);

        deviceAdapter = new BluetoothDeviceAdapter();
        deviceAdapter.setOnConnectListener(this);
        // The list is wrapped for pull-to-refresh. Load-more is turned off because a scan yields
        // one whole list, and forceToRefresh starts the first search without a user pull.
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(deviceAdapter);
        ((PersonalFragEp300DevicelistBinding) binding).recyclerView.setAdapter(adapter);
        ((PersonalFragEp300DevicelistBinding) binding).recyclerView.setLoadMoreEnabled(false);
        ((PersonalFragEp300DevicelistBinding) binding).recyclerView.setOnRefreshListener(this);
        ((PersonalFragEp300DevicelistBinding) binding).recyclerView.forceToRefresh();
    }

    /**
     * Bound through setSearch; forcing a refresh takes the same path as the first search in
     * initView.
     */
    public void reSearch(View view) {
        ((PersonalFragEp300DevicelistBinding) binding).recyclerView.forceToRefresh();
    }

    @Override
    public void onConnect(BluetoothDevice device) {
        // The view model owns the connection; this fragment only passes the tapped device on.
        viewModel.connect(device);
    }

    /**
     * Stops the list's refreshing state, with 100 as the argument, and then replaces the adapter's
     * data with the given devices.
     */
    public void setBtData(List<BluetoothBean> devices) {
        ((PersonalFragEp300DevicelistBinding) binding).recyclerView.refreshComplete(100);
        deviceAdapter.setData(devices);
    }
}
