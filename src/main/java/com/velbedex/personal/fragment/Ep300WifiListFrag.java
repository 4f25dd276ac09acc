/*
 * Shows the Wi-Fi networks the connected device reports and moves to the password screen when one
 * is picked. initView needs the device in the "bluetooth" argument; it takes the activity's
 * BluetoothVm and either shows its cached wifiList or shows a loading dialog and calls
 * discoverServices with the device address. setAdapterList hides the loading dialog and fills the
 * list, and requestWifiList runs the same query again. Picking a network builds an Ep300SetPwdFrag
 * with the same device and the network name and swaps it in through Ep300SearchAct.
 */
package com.velbedex.personal.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velbedex.personal.R;
import com.velbedex.personal.activity.Ep300SearchAct;
import com.velbedex.personal.adapter.WifiListAdapter;
import com.velbedex.personal.databinding.PersonalFragEp300DevicewifiBinding;
import com.velbedex.personal.viewmodel.BluetoothVm;
import com.pelmebex.recycleview.LRecyclerView;
import com.pelmebex.recycleview.LRecyclerViewAdapter;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

@AndroidEntryPoint
public class Ep300WifiListFrag extends Hilt_Ep300WifiListFrag implements WifiListAdapter.OnWifiClickListener {

    public WifiListAdapter adapter;
    public BluetoothDevice device;
    public BluetoothVm viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ep300_devicewifi;
    }

    @Override
    public boolean setTitle() {
        // Title is only set while the fragment is attached to an activity.
        if (activity != null) {
            activity.setTopTitleValue(R.string.personal_ep300_deviceconnectfrag_title);
        }
        return false;
    }

    @Override
    public void initView() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        this.device = arguments.getParcelable("bluetooth");
        // Without a device initView returns before the view model and list are set up.
        if (this.device == null) {
            return;
        }

        viewModel = new ViewModelProvider(activity).get(BluetoothVm.class);
        ((PersonalFragEp300DevicewifiBinding) binding).setWifiFrag(this);

        LinearLayout emptyView = ((PersonalFragEp300DevicewifiBinding) binding).emptyLayout;
        ((PersonalFragEp300DevicewifiBinding) binding).recyclerView.setEmptyView(emptyView);

        LRecyclerView recyclerView = ((PersonalFragEp300DevicewifiBinding) binding).recyclerView;
        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WifiListAdapter();
        adapter.setOnWifiClick(this);
        // This local shadows the field: the field keeps the inner WifiListAdapter for setData,
        // while the wrapper goes to the view.
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(this.adapter);
        ((PersonalFragEp300DevicewifiBinding) binding).recyclerView.setAdapter(adapter);
        ((PersonalFragEp300DevicewifiBinding) binding).recyclerView.setLoadMoreEnabled(false);
        ((PersonalFragEp300DevicewifiBinding) binding).recyclerView.setPullRefreshEnabled(false);

        // Reuse the cached wifi list if present, otherwise query the device
        List<String> wifiList = viewModel.wifiList;
        // Only null triggers a query; an empty cached list is shown as is, with the empty view,
        // and the device is not asked again.
        if (wifiList != null) {
            this.adapter.setData(wifiList);
        } else {
            ((PersonalFragEp300DevicewifiBinding) binding).recyclerView.resetState();
            activity.showLoading();
            activity.setLoadingText(R.string.personal_ep300_wifilistfrag_loading);
            viewModel.discoverServices(device.getAddress());
        }
    }

    /**
     * When the fragment has no activity, the result is dropped and the list is left unchanged.
     */
    public void setAdapterList(List<String> wifiList) {
        if (activity != null) {
            activity.hideLoading();
            adapter.setData(wifiList);
        }
    }


    /** A network picked: its password is asked next, to send the printer with the network's name. */
    @Override
    public void onWifiClick(String wifiName) {
        // The device and chosen name go in as the "bluetooth" and "wifiname" arguments that
        // Ep300SetPwdFrag reads.
        Ep300SetPwdFrag setPwdFrag = new Ep300SetPwdFrag();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bluetooth", device);
        bundle.putString("wifiname", wifiName);
        setPwdFrag.setArguments(bundle);
        // The cast requires the host activity to be an Ep300SearchAct.
        Ep300SearchAct.replaceFragment((Ep300SearchAct) activity, setPwdFrag, null);
    }

    /**
     * Pull-to-refresh is off, so in this class this is the way to ask the device for its networks
     * again.
     */
    public void requestWifiList() {
        if (activity != null) {
            activity.showLoading();
            activity.setLoadingText(R.string.personal_ep300_wifilistfrag_loading);
            viewModel.discoverServices(this.device.getAddress());
        }
    }
}
