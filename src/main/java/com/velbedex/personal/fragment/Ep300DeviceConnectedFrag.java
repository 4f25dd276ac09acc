/*
 * Screen shown once a Bluetooth device is connected. initView reads the device from the
 * "bluetooth" argument, takes the activity's BluetoothVm and binds itself to the layout as its
 * handler. setNet and bindDevice both check viewModel.connected first and show a connection-lost
 * toast if the link has dropped. setNet posts event tag 46 with the device on the shared
 * "ep300_observer" channel, while bindDevice shows a loading dialog and asks the view model to
 * read a characteristic at the device address.
 */
package com.velbedex.personal.fragment;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.databinding.PersonalFragEp300ConnectedBinding;
import com.velbedex.personal.viewmodel.BluetoothVm;
import com.pelmebex.base.bus.EventBus;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class Ep300DeviceConnectedFrag extends Hilt_Ep300DeviceConnectedFrag {

    public BluetoothVm viewModel;
    public BluetoothDevice device;

    public void setNet(View view) {
        if (!viewModel.connected) {
            showToast(getString(R.string.personal_ep300_devicelistfrag_connect_lost));
            return;
        }
        // The channel's current bean is changed in place and set back so observers are notified;
        // getValue's result is used directly, so the channel must already hold a bean.
        MutableLiveData<BoxEventBean> eventLiveData = EventBus.getDefault().getChannel("ep300_observer", BoxEventBean.class);
        BoxEventBean value = eventLiveData.getValue();
        value.setEventTag(46);
        value.setRemoteDevice(device);
        eventLiveData.setValue(value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_frag_ep300_connected;
    }

    @Override
    public void initView() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Without arguments or a device, initView stops before the view model and binding are set
        // up.
        device = arguments.getParcelable("bluetooth");
        if (device == null) {
            return;
        }

        // Scoped to the activity, so this is the same BluetoothVm instance that the other EP300
        // fragments in that activity use.
        viewModel = new ViewModelProvider(activity).get(BluetoothVm.class);

        ((PersonalFragEp300ConnectedBinding) binding).setConnected(this);
        ((PersonalFragEp300ConnectedBinding) binding).deviceName.setText(device.getName());
    }

    public void bindDevice() {
        if (!viewModel.connected) {
            showToast(getString(R.string.personal_ep300_devicelistfrag_connect_lost));
            return;
        }
        showLoading();
        setLoadingText("正在努力绑定");
        // The device address is the key the view model uses to find the connection to read from.
        viewModel.readCharacteristic(device.getAddress(), true);
    }
}
