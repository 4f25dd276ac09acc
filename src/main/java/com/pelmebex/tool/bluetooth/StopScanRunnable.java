/*
 * Stops a Bluetooth LE scan once, through the scanner's shared scanning flag, then sends message
 * 1000 to the scanner's handler when one is set.
 */
package com.pelmebex.tool.bluetooth;

import android.bluetooth.le.BluetoothLeScanner;

import common.base.utils.bluetooth.BluetoothAdapterCall;

/** Ends a Bluetooth LE scan and tells the handler it is over (message 1000). */
public class StopScanRunnable implements Runnable {
    public final BluetoothAdapterCall scanner;
    public final BluetoothLeScanner leScanner;

    public StopScanRunnable(BluetoothAdapterCall scanner, BluetoothLeScanner leScanner) {
        this.scanner = scanner;
        this.leScanner = leScanner;
    }

    @Override
    public void run() {
        // Already stopped: a second run neither stops the scan nor sends the message again.
        if (!scanner.scanning) {
            return;
        }
        scanner.scanning = false;
        leScanner.stopScan(scanner.scanCallback);
        if (scanner.handler != null) {
            scanner.handler.sendEmptyMessage(1000);
        }
    }
}
