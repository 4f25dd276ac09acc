/*
 * Holds one scanned Bluetooth device with its signal strength and a state label. Equality and hash
 * code both use only the device name, so two scans reporting the same name count as equal.
 */
package com.velbedex.personal.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothBean {

    public BluetoothDevice device;
    public int rssi;
    public String state;

    @Override
    public boolean equals(Object obj) {
        BluetoothBean referTo = (BluetoothBean) obj;
        String txt = referTo.getDevice().getName();
        return device.getName().equals(txt);
    }

    @Override
    public int hashCode() {
        return device.getName().hashCode();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
