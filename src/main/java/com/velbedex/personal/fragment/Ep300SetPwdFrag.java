/*
 * Asks for the password of the Wi-Fi network chosen in Ep300WifiListFrag and sends it to the
 * device. initView reads the device and network name from the "bluetooth" and "wifiname"
 * arguments, shows the name and wires the back button. setDeviceWifi checks the Bluetooth link,
 * does nothing when the device or name is missing, and passes the address, name and password to
 * BluetoothVm.sendWifiConfig.
 */
package com.velbedex.personal.fragment;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.velbedex.personal.R;
import com.velbedex.personal.databinding.PersonalFragEp300SetpwdBinding;
import com.velbedex.personal.viewmodel.BluetoothVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class Ep300SetPwdFrag extends Hilt_Ep300SetPwdFrag implements View.OnClickListener {

    public String wifiName;
    public BluetoothDevice device;
    public BluetoothVm viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ep300_setpwd;
    }

    @Override
    public void initView() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // The view model is only set up when arguments exist.
        viewModel = new ViewModelProvider(activity).get(BluetoothVm.class);
        device = arguments.getParcelable("bluetooth");
        wifiName = arguments.getString("wifiname");

        ((PersonalFragEp300SetpwdBinding) binding).setPwdFrag(this);
        ((PersonalFragEp300SetpwdBinding) binding).tvWifiName.setText(wifiName);
        ((PersonalFragEp300SetpwdBinding) binding).btnBack.setOnClickListener(this);
    }

    public void setDeviceWifi(View view) {
        if (!viewModel.connected) {
            showToast(getString(R.string.personal_ep300_devicelistfrag_connect_lost));
            return;
        }
        // With no device or an empty network name nothing is sent and no message is shown.
        if (device == null || TextUtils.isEmpty(wifiName)) {
            return;
        }
        // A null Editable becomes an empty password instead of an error.
        String pwd = ((PersonalFragEp300SetpwdBinding) binding).etPassword.getText() != null
                ? ((PersonalFragEp300SetpwdBinding) binding).etPassword.getText().toString() : "";
        viewModel.sendWifiConfig(device.getAddress(), wifiName, pwd);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The back button does the same as a system back press.
        activity.onBackPressed();
    }
}
