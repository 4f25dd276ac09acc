/*
 * Keeps one shared instance whose public fields the caller fills: the adapter, the handler to
 * notify and the scan callback. Each callback turns a Bluetooth event into a message through send,
 * which drops it when no handler is set. A successful connection records the address in
 * connectStates and its GATT in gattMap. disconnect and destroy remove both and close the GATT. A
 * remote disconnect only clears the state, so the GATT stays in gattMap until disconnect is
 * called.
 */
package common.base.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's Bluetooth LE for the printer binding: the adapter, the scan, the GATT connections by
 * address (1 in connectStates: connected) and their callbacks, each told to the handler of the
 * view model in front as a message: 1001 a device found (key_scan_result), 1000 the scan ended,
 * 1002/1003 connected/disconnected (key_bluetooth), 1005 services found (key_device), 1004 none,
 * 1006 a notified value (key_change_value), 1009/1010 a write done/failed (key_device_address),
 * 1007 a value read (key_device, key_read_value), 1008 nothing read, 902 Bluetooth switched off.
 */
public class BluetoothAdapterCall {
    private static final BluetoothAdapterCall DEFAULT = new BluetoothAdapterCall();

    /**
     * Replaced by whichever view model is in front. send copies it to a local first, so a change
     * between the null check and the send cannot leave it null.
     */
    public Handler handler;
    public BluetoothAdapter bluetoothAdapter;
    public boolean scanning;
    public ScanCallback scanCallback;
    public StateReceiver stateReceiver;
    /**
     * Concurrent maps, since the GATT callbacks and the callers that read or remove entries can
     * run on different threads.
     */
    public final Map<String, Integer> connectStates = new ConcurrentHashMap<>();
    public final Map<String, BluetoothGatt> gattMap = new ConcurrentHashMap<>();

    public static BluetoothAdapterCall getDefault() {
        return DEFAULT;
    }

    public boolean isEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public BluetoothGatt getGatt(String address) {
        return gattMap.get(address);
    }

    /** Drops the connection to the device and closes it. */
    public void disconnect(String address) {
        // Both entries go before the close, so a lookup after this call finds neither; an unknown
        // address changes nothing.
        connectStates.remove(address);
        BluetoothGatt gatt = gattMap.remove(address);
        if (gatt != null) {
            gatt.close();
        }
    }

    /** Stops a running scan and closes every connection. */
    public void destroy() {
        // Each part is checked because the scanner is null while Bluetooth is off, and stopScan
        // needs the same callback the scan was started with.
        if (scanning && bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null && scanCallback != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanning = false;
        // Removing from a ConcurrentHashMap while iterating its key set is allowed, so disconnect
        // can remove entries inside this loop without an exception.
        for (String address : gattMap.keySet()) {
            disconnect(address);
        }
    }

    private void send(int what, Bundle data) {
        Handler target = handler;
        if (target != null) {
            // obtainMessage takes a pooled Message; the event's fields travel in its Bundle, not
            // in its arguments.
            Message message = target.obtainMessage(what);
            message.setData(data);
            target.sendMessage(message);
        }
    }

    /**
     * Sends every result the scan delivers, so a device seen more than once is sent once per
     * result.
     */
    public class DeviceScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Bundle data = new Bundle();
            data.putParcelable("key_scan_result", result);
            send(1001, data);
        }
    }

    public class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the switch to off is sent. Turning on, the turning states and an intent without
            // the extra (read as -1) send nothing.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                send(902, new Bundle());
            }
        }
    }

    public class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            Bundle data = new Bundle();
            data.putParcelable("key_bluetooth", device);
            // A connection counts only with a success status. A failed status with any new state
            // other than disconnected sends nothing.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connectStates.put(device.getAddress(), 1);
                gattMap.put(device.getAddress(), gatt);
                send(1002, data);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectStates.remove(device.getAddress());
                send(1003, data);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Bundle data = new Bundle();
            data.putParcelable("key_device", gatt.getDevice());
            send(status == BluetoothGatt.GATT_SUCCESS ? 1005 : 1004, data);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Bundle data = new Bundle();
            data.putString("key_change_value", characteristic.getStringValue(0));
            send(1006, data);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Bundle data = new Bundle();
            data.putString("key_device_address", gatt.getDevice().getAddress());
            send(status == BluetoothGatt.GATT_SUCCESS ? 1009 : 1010, data);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String value = characteristic.getStringValue(0);
            // A failed read and an empty or null value both send 1008 with an empty bundle, which
            // does not say which device it came from.
            if (status != BluetoothGatt.GATT_SUCCESS || TextUtils.isEmpty(value)) {
                send(1008, new Bundle());
                return;
            }
            Bundle data = new Bundle();
            data.putParcelable("key_device", gatt.getDevice());
            data.putString("key_read_value", value);
            send(1007, data);
        }
    }
}
