/*
 * Runs a Bluetooth LE session with an EP-named box: it filters scan results, connects, subscribes
 * to notifications, sends Wi-Fi credentials in chunks, collects a Wi-Fi list sent in split frames
 * and binds the printer through a GraphQL mutation. Work is started on the shared
 * BluetoothAdapterCall singleton, and results come back as Handler messages that BluetoothHandler
 * turns into BoxEventBean posts on the "ep300_observer" bus channel. The view model and handler
 * share mutable state: the scan list, the split, notify and timeout flags, the receive buffer and
 * the chunk queue. Each step therefore depends on the flags the step before it left. Chunk writes
 * chain through message 1009 until the queue is empty, and the code then reads readCharUuid.
 */
package com.velbedex.personal.viewmodel;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;

import com.velbedex.ec.type.PrinterModelEnum;
import com.velbedex.ec.type.PrinterTypeEnum;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BluetoothBean;
import com.velbedex.personal.bean.BoxEventBean;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.datasql.bean.PrinterBean;

import app.printer.ec.input.BindPrinterInput;
import core.print.graphql.BindPrinterMutation;
import common.app.personal.callback.BindDeviceFunction;
import common.app.personal.callback.BindDeviceObserver;
import common.app.personal.callback.WifiDecodeFunction;
import common.app.personal.callback.WifiDecodeObserver;
import common.app.personal.repository.BluetoothRepository;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.network.ApiClient;
import com.pelmebex.common.utils.DensityUtils;
import common.base.utils.bluetooth.BluetoothAdapterCall;
import com.pelmebex.bridge.config.AppConfig;
import com.pelmebex.common.log.Logger2;
import app.shared.common.util.EventLogger;

import androidx.lifecycle.MutableLiveData;

import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.internal.Utils;

import io.reactivex.disposables.Disposable;

import support.rx.RxUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @description 连接蓝牙控制
 */
public class BluetoothVm extends BaseViewModel {

    /**
     * Every post in this class takes the bean the channel already holds, changes it and sets it
     * again. Fields set by earlier events, such as the remote device or the Wi-Fi list, stay on
     * the bean unless a later post overwrites them.
     */
    public MutableLiveData<BoxEventBean> boxEvent;

    public ApolloClient printerApi;
    public BluetoothRepository repository;

    @ViewModelInject
    public BluetoothVm(@NonNull Application application, ApolloClient api, BluetoothRepository repo) {
        super(application);
        printerApi = api;
        repository = repo;
        boxEvent = EventBus.getDefault().with("ep300_observer", BoxEventBean.class);
        // This replaces any handler installed by an earlier view model, so adapter messages from
        // now on reach only this instance.
        BluetoothAdapterCall.getDefault().handler = new BluetoothHandler(this);
        BluetoothAdapterCall fb = BluetoothAdapterCall.getDefault();
        // 只注册一次蓝牙开关状态广播
        if (fb.stateReceiver == null) {
            // The receiver is registered on the application context, so it outlives this view
            // model. releaseResources unregisters it and sets the field back to null, so the next
            // instance registers it again.
            Context applicationContext = AppConfig.getConfig().getApplicationContext();
            fb.stateReceiver = fb.new StateReceiver();
            var intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            applicationContext.registerReceiver(fb.stateReceiver, intentFilter);
        }

    }

    /**
     * Posts event tag 42 with the message text. The connect, discovery and handler paths use it
     * for their errors.
     */
    public final void postError(String msg) {
        var eventBean = getBoxEvent();
        eventBean.setEventTag(42);
        eventBean.setErrorMsg(msg);
        boxEvent.setValue(eventBean);
    }

    /**
     * Static so that BluetoothHandler can call it through its weak reference. It posts tag 44 or
     * 45 depending on isConnected and attaches the device.
     */
    public static void postDeviceState(BluetoothVm vm, BluetoothDevice currentDevice, boolean isConnected) {
        BoxEventBean boxEventBean = vm.getBoxEvent();
        if (isConnected) {
            boxEventBean.setEventTag(44);
        } else {
            boxEventBean.setEventTag(45);
        }
        boxEventBean.setRemoteDevice(currentDevice);
        vm.boxEvent.setValue(boxEventBean);
    }

    /**
     * Filled by message 1001 and published as a whole by message 1000. The contains check relies
     * on whatever equality BluetoothBean defines.
     */
    public List<BluetoothBean> btDevices = new ArrayList<>();

    /**
     * Set by writeNextChunk. Message 1006 uses it to disconnect the GATT connection after a
     * success.
     */
    public String deviceAddress;

    /**
     * The first service. Message 1005 subscribes to notifyCharUuid in it, and readCharacteristic
     * reads readCharUuid from it.
     */
    public final UUID serviceUuid = UUID.fromString("09fc95c0-c111-11e3-9904-0002a5d5c51b");
    public final UUID readCharUuid = UUID.fromString("7c927b58-c117-11e3-9a32-2800201c9a6c");
    public final UUID notifyCharUuid = UUID.fromString("1c927b50-c116-11e3-8a33-0800200c9a66");


    /**
     * The descriptor that message 1005 writes with ENABLE_NOTIFICATION_VALUE to turn notifications
     * on.
     */
    public final UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Holds the view model only weakly, so a queued message does not keep a cleared view model
     * alive. Messages that arrive after it has been collected are dropped.
     */
    public static class BluetoothHandler extends Handler {
        public WeakReference<BluetoothVm> vmRef;

        public BluetoothHandler(BluetoothVm vm) {
            vmRef = new WeakReference<>(vm);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            var msgWhat = msg.what;
            var vm = vmRef.get();
            if (vm == null) {
                return;
            }
            Bundle data = msg.getData();
            switch (msgWhat) {
                // Posts tag 43 with the devices collected so far.
                case 1000:
                    Logger2.log("BluetoothVm 停止扫描蓝牙设备");
                    BoxEventBean eventBean = vm.boxEvent.getValue();
                    if (eventBean == null) {
                        eventBean = new BoxEventBean();
                    }
                    eventBean.setEventTag(43);
                    eventBean.setBtList(vm.btDevices);
                    vm.boxEvent.setValue(eventBean);
                    break;
                case 1001:
                    var scanResult = (ScanResult) data.getParcelable("key_scan_result");
                    if (scanResult == null) {
                        return;
                    }
                    var scanDevice = scanResult.getDevice();
                    if (scanDevice == null) {
                        return;
                    }
                    var deviceName = scanDevice.getName();
                    if (TextUtils.isEmpty(deviceName)) {
                        return;
                    }
                    // Only names that start with "EP" are listed.
                    if (!deviceName.startsWith("EP")) {
                        return;
                    }
                    // 获取机器型号
                    try {
                        // For "EP300-1234" the model part is substring(2, 5) = "300", which is
                        // below 320, so the device is kept, while "EP320-1" is dropped. A name
                        // without "-" makes indexOf return -1 and substring throw, and a part such
                        // as "X" makes parseInt throw. Both exceptions are caught, so such devices
                        // are kept.
                        var deviceNameSub = scanDevice.getName().substring("EP".length(), scanDevice.getName().indexOf("-"));
                        if (Integer.parseInt(deviceNameSub) >= 320) {
                            return;
                        }
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    BluetoothBean bluetoothBean = new BluetoothBean();
                    bluetoothBean.setDevice(scanDevice);
                    bluetoothBean.setRssi(scanResult.getRssi());
                    bluetoothBean.setState("未连接");

                    // Duplicate scan results of the same device are not added twice.
                    if (!vm.btDevices.contains(bluetoothBean)) {
                        vm.btDevices.add(bluetoothBean);
                    }
                    break;
                case 1002:
                    // Message 1002 also comes from connect when the device is already connected,
                    // so both paths post the same event.
                    var connectedDevice = (BluetoothDevice) data.getParcelable("key_bluetooth");
                    vm.connected = true;
                    BluetoothVm.postDeviceState(vm, connectedDevice, true);
                    break;
                case 1003:
                    vm.connected = false;
                    var disconnectedDevice = (BluetoothDevice) data.getParcelable("key_bluetooth");
                    BluetoothVm.postDeviceState(vm, disconnectedDevice, false);
                    // The disconnected event is posted first, and the adapter is then told to drop
                    // its state for that address.
                    BluetoothAdapterCall.getDefault().disconnect(disconnectedDevice.getAddress());
                    break;
                case 1005:
                    BluetoothDevice contectedDevice = data.getParcelable("key_device");
                    // notifyPending is set only by readCharacteristic(address, true). In that case
                    // this discovery round leads to a read of readCharUuid instead of a new
                    // subscription.
                    if (vm.notifyPending) {
                        vm.readCharacteristic(contectedDevice.getAddress(), false);
                        return;
                    }
                    // 服务发现成功，订阅通知
                    try {
                        // A missing GATT, service, characteristic or descriptor throws inside this
                        // block. That is caught and reported as tag 51 through postWifiList(null).
                        var bluetoothGatt = BluetoothAdapterCall.getDefault().getGatt(contectedDevice.getAddress());
                        var service = bluetoothGatt.getService(vm.serviceUuid);
                        var characteristic = service.getCharacteristic(vm.notifyCharUuid);
                        bluetoothGatt.setCharacteristicNotification(characteristic, true);
                        var descriptor1 = characteristic.getDescriptor(vm.descriptorUuid);
                        descriptor1.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        bluetoothGatt.writeDescriptor(descriptor1);
                        vm.notifyPending = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        vm.postWifiList(null);
                    }
                    break;

                case 900:
                    String tip = vm.getString(R.string.personal_ep300_devicelistfrag_unsupport_bt);
                    vm.postError(tip);
                    break;
                case 901:
                    String tipNoBle = vm.getString(R.string.personal_ep300_devicelistfrag_unsupport_ble);
                    vm.postError(tipNoBle);
                    break;
                case 902:
                    vm.connected = false;
                    // Message 902 marks the session disconnected as well as posting the error.
                    vm.postError(vm.getString(R.string.personal_ep300_devicelistfrag_bt_close));
                    break;
                case 1006:
                    String value = data.getString("key_change_value");
                    // In notify-pending mode the notification is a write result, not list data.
                    // "true" posts success (tag 49), clears the timeout flag and disconnects the
                    // device at deviceAddress.
                    if (vm.notifyPending) {
                        if (TextUtils.equals(value, "true")) {// 重置状态
                            vm.timeoutPending = false;
                            vm.postWriteStatus(true);
                            // 断开蓝牙
                            if (TextUtils.isEmpty(vm.deviceAddress)) {
                                return;
                            }
                            var gatt = BluetoothAdapterCall.getDefault().getGatt(vm.deviceAddress);
                            if (gatt == null) {
                                return;
                            }
                            gatt.disconnect();
                        } else if (System.currentTimeMillis() - vm.lastActionTime > 1 * 60 * 1000 && vm.timeoutPending) {
                            vm.timeoutPending = false;
                            vm.postWriteStatus(false);
                        }
                        return;
                    }
                    // "#split#" opens a frame. Chunks are then appended until "#endsplit" arrives.
                    // Both markers end up in the buffer, because splitEnded is set only after the
                    // end marker has been appended, and splitWifiList strips them. The flags are
                    // reset only in discoverServices.
                    if (TextUtils.equals(value, "#split#")) {// 开始分割
                        vm.splitStarted = true;
                    }

                    if (vm.splitStarted && !vm.splitEnded) {
                        vm.receivedBuffer.append(value);
                    }

                    if (TextUtils.equals(value, "#endsplit")) {// 分割结束
                        vm.splitEnded = true;
                        String splitString = vm.receivedBuffer.toString();
                        String unicode = "\\x";
                        if (splitString.contains(unicode)) {// Unicode解码
                            // Literal "\x" escapes become percent signs, so "\x41" turns into
                            // "%41". A plain "+" is escaped to "%2B" first, because URLDecoder
                            // would otherwise turn it into a space.
                            String encoded = splitString.replace(unicode, "%").replace("+", "%2B");
                            try {
                                String decode = URLDecoder.decode(encoded, "UTF-8");
                                vm.splitWifiList(decode);
                            } catch (Exception e) {
                                // If local decoding throws, for example on a malformed percent
                                // sequence, the raw buffer is sent to repository.decode. The
                                // result is handled by WifiDecodeFunction and WifiDecodeObserver.
                                vm.observerLog = (Disposable) EventLogger.compose(vm.repository.decode(splitString)
                                        .compose(ApiClient.getClient()::transformResponse)
                                        .map(new WifiDecodeFunction(vm))).subscribeWith(new WifiDecodeObserver(vm));
                            }
                        } else {
                            vm.splitWifiList(splitString);
                        }
                    }
                    break;
                case 1004:
                    vm.postWifiList(null);
                    break;
                case 1009:
                    // Each 1009 message writes the next queued chunk, which keeps the chain
                    // started by sendWifiConfig going.
                    vm.writeNextChunk(data.getString("key_device_address"));
                    break;
                case 1010:
                    vm.postWriteStatus(false);
                    break;
                case 1008:// bindcode
                    Logger2.log("BluetoothVm bindCode.. ");
                    vm.postWriteStatus(false);
                    break;
                case 1007:
                    // For "EP300-ABC" the model is "EP300" and the serial is "ABC". A name without
                    // "-" gives i = -1, and substring(0, -1) then throws. A null name throws as
                    // well. In both cases the code posts failure and stops.
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) data.getParcelable("key_device");
                    String bindCode = data.getString("key_read_value");
                    Logger2.log("BluetoothVm bindCode received");
                    String sn;
                    String model;
                    try {
                        String name = bluetoothDevice.getName();
                        int i = name.indexOf("-");
                        sn = name.substring(i + 1);// 序列号
                        model = name.substring(0, i);// 机型
                    } catch (Exception e) {
                        e.printStackTrace();
                        vm.postWriteStatus(false);
                        return;
                    }
                    PrinterModelEnum printerModelEnum;
                    if (TextUtils.equals(model, "EP300")) {
                        printerModelEnum = PrinterModelEnum.EP300;
                    } else if (TextUtils.equals(model, "EP200")) {
                        printerModelEnum = PrinterModelEnum.EP200;
                    } else if (TextUtils.equals(model, "EP100")) {
                        printerModelEnum = PrinterModelEnum.EP100;
                    } else {
                        // Any model other than EP300, EP200 or EP100 is bound as EP303.
                        printerModelEnum = PrinterModelEnum.EP303;
                    }
                    // The extend info is left absent, and the bind code is passed as a nullable
                    // input.
                    Input<String> extendInfoCty = Input.absent();
                    var bindCode2 = Input.fromNullable(bindCode);
                    PrinterTypeEnum printerType = PrinterTypeEnum.IOT;
                    var deviceModel = Input.fromNullable(printerModelEnum);
                    Utils.checkNotNull(sn, "serviceSn == null");
                    Utils.checkNotNull(printerType, "serviceType == null");
                    BindPrinterInput bindDeviceInput = new BindPrinterInput(sn, bindCode2, printerType, deviceModel, extendInfoCty);
                    BindPrinterMutation.Builder requestBuilder = BindPrinterMutation.builder();
                    requestBuilder.input = bindDeviceInput;
                    BindPrinterMutation bindDeviceReq = requestBuilder.build();
                    // The mutation's result is mapped together with the device by
                    // BindDeviceFunction and then delivered to BindDeviceObserver. The
                    // subscription is kept in observerLog.
                    var observable = RxUtils.toObservable(vm.printerApi.mutate(bindDeviceReq));
                    vm.observerLog = (Disposable) RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(), observable)
                            .map(new BindDeviceFunction(vm, bluetoothDevice))).subscribeWith(new BindDeviceObserver(vm));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A StringBuffer that collects split frames between "#split#" and "#endsplit".
     * discoverServices empties it.
     */
    public StringBuffer receivedBuffer = new StringBuffer();
    public boolean splitStarted;
    public boolean splitEnded;


    /**
     * Cleared on success, on timeout and in dispose. Only message 1006 reads it.
     */
    public boolean timeoutPending;
    public boolean connected;

    public boolean notifyPending;

    /**
     * Posts a loading event (tag -5) before trying to connect.
     */
    public void connect(BluetoothDevice device) {
        if (device == null) {
            postError(getString(R.string.personal_ep300_devicelistfrag_unexit_device));
            return;
        }
        var connectStr = getString(R.string.personal_ep300_devicelistfrag_connect_hard);
        var boxEventBean = getBoxEvent();
        boxEventBean.setEventTag(-5);
        boxEventBean.setLoadText(connectStr);
        boxEvent.setValue(boxEventBean);
        BluetoothAdapterCall adapterCall = BluetoothAdapterCall.getDefault();
        // If there is no handler or adapter, or the address is empty, nothing further happens and
        // no result event follows.
        if (adapterCall.handler != null && adapterCall.bluetoothAdapter != null && !TextUtils.isEmpty(device.getAddress())) {
            Integer state = adapterCall.connectStates.get(device.getAddress());
            // A stored state of 1 means the device is already connected. The code does not
            // reconnect and reports through the same 1002 message a real connection would produce.
            if (state != null && state.intValue() == 1) {
                // 已连接，直接通知连接成功
                Message message = adapterCall.handler.obtainMessage();
                message.what = 1002;
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_bluetooth", device);
                message.setData(bundle);
                adapterCall.handler.sendMessage(message);
            } else {
                BluetoothAdapterCall.GattCallback gattCallback = adapterCall.new GattCallback();
                // autoConnect is false. The GATT is stored in gattMap by address, and every later
                // operation looks it up there.
                BluetoothGatt gatt = device.connectGatt(AppConfig.getConfig().getApplicationContext(), false, gattCallback);
                adapterCall.gattMap.put(device.getAddress(), gatt);
            }
        }
    }

    public void discoverServices(String address) {
        try {
            var bluetoothGatt = BluetoothAdapterCall.getDefault().gattMap.get(address);
            // The split flags, buffer and notifyPending are reset before discovery, so the 1005
            // that follows subscribes to notifications and a new list frame can be collected. If
            // no GATT is stored, the call throws and an error is posted.
            splitStarted = false;
            splitEnded = false;
            notifyPending = false;
            receivedBuffer.setLength(0);
            bluetoothGatt.discoverServices();
        } catch (Exception e) {
            e.printStackTrace();
            String tip = getString(R.string.personal_ep300_deviceconnectfrag_read_fail);
            postError(tip);
        }

    }

    public void readCharacteristic(String address, boolean isNotify) {
        var bluetoothGatt = BluetoothAdapterCall.getDefault().gattMap.get(address);
        // Setting notifyPending and running discovery again makes the resulting 1005 call back
        // here with isNotify false.
        if (isNotify) {// 服务变更
            notifyPending = true;
            bluetoothGatt.discoverServices();
        } else {
            try {
                var service = bluetoothGatt.getService(serviceUuid);
                var characteristic = service.getCharacteristic(readCharUuid);
                // readCharacteristic returning false, or a missing service, posts failure, which
                // also empties the chunk queue.
                if (!bluetoothGatt.readCharacteristic(characteristic)) {
                    postWriteStatus(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                postWriteStatus(false);
            }

        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clearing the flag stops a late 1006 message from posting a timeout failure.
        timeoutPending = false;
    }

    /**
     * When this instance still owns the handler, unregisters the shared receiver and detaches the
     * handler before destroy, so later adapter callbacks reach no view model.
     */
    public void releaseResources() {
        BluetoothAdapterCall adapterCall = BluetoothAdapterCall.getDefault();
        // After the first release the handler is null, so a repeated call returns here. A view
        // model whose handler a newer instance has replaced also returns here, leaving the newer
        // instance's receiver in place.
        if (!(adapterCall.handler instanceof BluetoothHandler)
                || ((BluetoothHandler) adapterCall.handler).vmRef.get() != this) {
            return;
        }
        if (adapterCall.stateReceiver != null) {
            AppConfig.getConfig().getApplicationContext().unregisterReceiver(adapterCall.stateReceiver);
            adapterCall.stateReceiver = null;
        }
        BluetoothAdapterCall.getDefault().handler = null;
        BluetoothAdapterCall.getDefault().destroy();
    }

    /**
     * "#split#A||B||||#endsplit" becomes ["A", "B"], because empty pieces are dropped. A null or
     * empty input posts an empty list with tag 47, not tag 51.
     */
    public final void splitWifiList(String wifiList) {
        List<String> wifiSourceList = new ArrayList<>();
        if (!TextUtils.isEmpty(wifiList)) {
            wifiList = wifiList.replace("#split#", "").replace("#endsplit", "");
            String[] wifiSplit = wifiList.split("\\|\\|");
            for (String str : wifiSplit) {
                if (!TextUtils.isEmpty(str)) {
                    wifiSourceList.add(str);
                }
            }
        }
        postWifiList(wifiSourceList);
    }

    /**
     * A null list posts tag 51 and leaves wifiList as it is. Otherwise the list is stored and
     * posted with tag 47.
     */
    public final void postWifiList(List<String> wifiNames) {
        BoxEventBean eventBean = getBoxEvent();
        if (wifiNames == null) {
            eventBean.setEventTag(51);
        } else {
            wifiList = wifiNames;
            eventBean.setEventTag(47);
            eventBean.setWifiList(wifiNames);
        }
        boxEvent.setValue(eventBean);
    }

    public final void postWriteStatus(boolean isSuccess) {
        BoxEventBean eventBean = getBoxEvent();
        if (isSuccess) {
            eventBean.setEventTag(49);
        } else {
            // Emptying the queue on failure lets sendWifiConfig accept a new request, since it
            // returns early while chunks are pending.
            pendingChunks.clear();
            eventBean.setEventTag(50);
        }
        boxEvent.setValue(eventBean);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Detaches the shared handler and receiver when the view model is cleared.
        releaseResources();
    }

    public List<String> wifiList;

    public void sendWifiConfig(String deviceAddress, String wifiName, String wifiPwd) {
        // A non-empty queue means a send is still in progress, so the call is ignored.
        if (pendingChunks.size() > 0) {
            return;
        }
        String tip = getString(R.string.personal_ep300_setwififrag_loading);
        var boxEventBean = getBoxEvent();
        boxEventBean.setEventTag(-5);
        boxEventBean.setLoadText(tip);
        boxEvent.setValue(boxEventBean);
        // wifi名称和密码以||拼接并编码后，再加后缀#end
        String content = wifiName + "||" + wifiPwd;
        var res = DensityUtils.encode(content).trim() + "#end";
        // 每18个字符写一次
        int mSplitSize = 18;
        int length = res.length();
        int mWriteCount = length / mSplitSize;
        if (length % mSplitSize != 0) {
            mWriteCount++;
        }
        String s;
        for (int i = 0; i < mWriteCount; i++) {
            if (i == mWriteCount - 1) {
                s = res.substring(i * mSplitSize, length);
            } else {
                s = res.substring(i * mSplitSize, (i + 1) * mSplitSize);
            }
            pendingChunks.offer(s);
        }
        // Only the first chunk is written here. Message 1009 writes each of the remaining chunks.
        writeNextChunk(deviceAddress);
    }

    /**
     * The millisecond time that message 1006 measures the one-minute timeout from.
     */
    public long lastActionTime;

    /**
     * FIFO queue of chunks of at most 18 characters, in sending order.
     */
    public ArrayDeque<String> pendingChunks = new ArrayDeque<>();

    public final void writeNextChunk(String address) {
        deviceAddress = address;
        try {
            // An empty queue means every chunk has been written, so the code moves on to reading
            // readCharUuid.
            if (pendingChunks.size() == 0) {
                readCharacteristic(address, false);
                return;
            }
            var bluetoothGatt = BluetoothAdapterCall.getDefault().gattMap.get(address);
            var service = bluetoothGatt.getService(writeService);
            var characteristic = service.getCharacteristic(writeCharUuid);
            // poll removes the chunk before it is written, so a failed write is not retried, and
            // the failure then clears the rest of the queue.
            characteristic.setValue(pendingChunks.poll());
            if (!bluetoothGatt.writeCharacteristic(characteristic)) {
                postWriteStatus(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            postWriteStatus(false);
        }

    }

    /**
     * The second service. It holds writeCharUuid, which takes the credential chunks.
     */
    public final UUID writeService = UUID.fromString("09fc95c0-c178-11e3-9904-0002a5d5c51b");// 第二服务

    public final UUID secondNotifyCharUuid = UUID.fromString("1c927b50-c178-11e3-8a33-0800200c9a66");

    public final UUID writeCharUuid = UUID.fromString("16fe0d80-c178-11e3-b8c8-0002a5d5c51b");// 第二服务特征值

    public final UUID secondDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public PrinterBean printerBean;

    /**
     * Returns the channel's current bean or a new one, so posts keep the fields other events have
     * set.
     */
    private BoxEventBean getBoxEvent() {
        BoxEventBean boxEventBean = boxEvent.getValue();
        if (boxEventBean == null) {
            boxEventBean = new BoxEventBean();
        }
        return boxEventBean;
    }

}
