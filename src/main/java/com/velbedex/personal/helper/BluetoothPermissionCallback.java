package com.velbedex.personal.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.pelmebex.permission.PermissionListener;
import com.velbedex.personal.R;
import com.velbedex.personal.fragment.Ep300SearchFirstFrag;

import java.util.Map;

/**
 * The answer to the Bluetooth request of the EP300 binding's first step: granted, Bluetooth is
 * switched on if it is off (the step's request code 1), and the search goes on; refused, the step
 * says why it cannot search.
 */
public class BluetoothPermissionCallback implements PermissionListener {
    public final Ep300SearchFirstFrag fragment;

    public BluetoothPermissionCallback(Ep300SearchFirstFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted(String... permissions) {
        if (fragment.getContext() == null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) fragment.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter != null && adapter.isEnabled()) {
            fragment.onActivityResult(1, Activity.RESULT_OK, null);
        } else {
            fragment.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        }
    }

    @Override
    public void onDenied(Map<String, Boolean> map) {
        fragment.showToast(R.string.personal_ep300firstfrag_refuse_bt);
    }
}
