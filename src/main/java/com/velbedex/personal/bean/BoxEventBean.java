/*
 * Carries the payload of printer-box events on the event bus: on top of the PrintEventBean tag it
 * adds slots for box info, a Bluetooth device, Bluetooth scan results and Wi-Fi names or entries.
 * The string constants are channel names in the same form as the key passed to EventBus.with, and
 * the int constants are the tags observers switch on through getEventTag. Tags fall into separate
 * ranges, 30 to 51 for device search and network setup, 60 to 64 for the device list, and 70 to 81
 * for print records, with no value repeated. Nothing here checks which fields a tag fills; unset
 * ones stay null.
 */
package com.velbedex.personal.bean;

import android.bluetooth.BluetoothDevice;

import com.velbedex.personal.net.response.BoxInfoResponse;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.bean.WifiBean;

import java.util.List;

public class BoxEventBean extends PrintEventBean {

    /**
     * Channel names; a poster and an observer must use the same string to reach each other.
     */
    public static final String EVENT_OBSERVER_PRINT_RECORD_DETAIL = "print_record_detail_observer";//事件观察者
    public static final String EVENT_OBSERVER_PRINT_RECORD = "print_record_observer";//事件观察者
    public static final String EVENT_OBSERVER_MENU_DEVICE = "menudevice_observer";//事件观察者
    public static final String EVENT_OBSERVER_EP400_SEARCH = "ep400_observer";//400的设备搜索
    public static final String EVENT_OBSERVER_EP300_SEARCH = "ep300_observer";//300的配网
    public static final String EVENT_OBSERVER_DEVICE_LIST = "devicelist_observer";//事件观察者

    /**
     * Tags 30 to 51 cover box search, hotspot connection, binding and network setup, with 40
     * onward tied to EP300 Bluetooth scanning, connection and GATT services.
     */
    public static final int EVENT_TAG_DEVICE_SEARCH_SECOND = 30;//搜索Et时间
    public static final int EVENT_TAG_DEVICE_SEARCH_WIFI_CONNECT = 31;//正在连接打印机的热点
    public static final int EVENT_TAG_DEVICE_SEARCH_BOX_MSG = 32;//查询到值
    public static final int EVENT_TAG_DEVICE_SEARCH_BOX_ERROR = 33;//无法查询
    public static final int EVENT_TAG_DEVICE_SEARCH_BOX_SET_NET = 34;//打印机模版设置完成
    public static final int EVENT_TAG_LOAD_WIFI_LIST = 35;//已经查询到Wifi列表
    public static final int EVENT_TAG_LOAD_WIFI_LIST_ERROR = 36;//Wifi列表查询失败
    public static final int EVENT_TAG_SET_WIFI_PASSWORD = 37;//Wifi密码错误
    public static final int EVENT_TAG_DEVICE_BIND_AGAIN = 38;//该打印机被别的用户绑定
    public static final int EVENT_TAG_DEVICE_BIND_SUCCESS = 39;//绑定成功
    public static final int EVENT_TAG_EP300_SEARCH_BT = 40;//300扫描到蓝牙
    public static final int EVENT_TAG_EP300_SEARCH_CHECK_TYPE = 41;//需要验证是的300还是400
    public static final int EVENT_TAG_EP300_SEARCH_BLUETOOTH_ERROR = 42;//搜索蓝牙失败
    public static final int EVENT_TAG_EP300_SEARCH_BLUETOOTH = 43;//搜索蓝牙成功
    public static final int EVENT_TAG_EP300_DEVICE_CONNECTED = 44;//设备已连接
    public static final int EVENT_TAG_EP300_DEVICE_CONNECTED_LOST = 45;//连接丢失
    public static final int EVENT_TAG_EP300_DEVICE_WIFI_LIST = 46;//设备配网列表数据
    public static final int EVENT_TAG_EP300_LOAD_WIFI_LIST = 47;//wifi列表加载中...
    public static final int EVENT_TAG_EP300_SET_WIFI_PWD = 48;//配网密码错误
    public static final int EVENT_TAG_EP300_SET_WIFI_SUCCESS = 49;//配网成功
    public static final int EVENT_TAG_EP300_SET_WIFI_FAIL = 50;//配网失败
    public static final int EVENT_TAG_EP300_GATT_SERVICE_UNFIND = 51;//没有发现ep300的服务

    /**
     * Tags 60 to 64 cover loading and selecting devices and applying print settings.
     */
    public static final int EVENT_TAG_LOAD_DEVICE_LIST = 60;//设备列表加载成功
    public static final int EVENT_TAG_LOAD_DEVICE_LIST_ERROR = 61;//设备列表加载失败
    public static final int EVENT_TAG_LOAD_DEVICE_SELECTED = 62;//设备选中
    public static final int EVENT_TAG_LOAD_DEVICE_SELECTED_ERROR = 63;//设备选中失败
    public static final int EVENT_TAG_LOAD_DEVICE_PRINT_SET = 64;//设备打印设置成功

    /**
     * Tags 70 to 76 and 80 to 81 cover print records, their details, verification and order
     * deletion, each success paired with an error tag.
     */
    public static final int EVENT_TAG_LOAD_PRTIN_RECORD = 70;//加载打印机记录
    public static final int EVENT_TAG_LOAD_PRTIN_RECORD_ERROR = 71;//加载打印机记录错误
    public static final int EVENT_TAG_LOAD_MORE_PRTIN_RECORD = 72;//加载更多打印机记录
    public static final int EVENT_TAG_LOAD_MORE_PRTIN_RECORD_ERROR = 73;//加载更多打印机记录错误
    public static final int EVENT_TAG_VERIFY_PRTIN_RECORD = 74;//验证打印记录
    public static final int EVENT_TAG_VERIFY_PRTIN_RECORD_ERROR = 75;//验证打印记录错误
    public static final int EVENT_TAG_DELETE_ORDER = 76;//删除打印订单结果
    public static final int EVENT_TAG_LOAD_PRTIN_RECORD_DETAIL = 80;//加载打印机记录详情
    public static final int EVENT_TAG_LOAD_PRTIN_RECORD_DETAIL_ERROR = 81;//加载打印机记录详情错误

    /**
     * Payload fields; which ones a sender fills depends on the tag.
     */
    public BoxInfoResponse infoResponse;
    public BluetoothDevice remoteDevice;
    public String wifiName;
    /**
     * Bluetooth scan results, where entries with the same device name count as equal.
     */
    public List<BluetoothBean> btList;
    /**
     * Plain network names, as opposed to the WifiBean entries below.
     */
    public List<String> wifiList;
    /** The networks a printer box sees (tag 35), and the one picked (tag 37). */
    public List<WifiBean> wifiDataList;
    public WifiBean wifiBean;

    public List<WifiBean> getWifiDataList() {
        return wifiDataList;
    }

    public void setWifiDataList(List<WifiBean> wifiDataList) {
        this.wifiDataList = wifiDataList;
    }

    public WifiBean getWifiBean() {
        return wifiBean;
    }

    public void setWifiBean(WifiBean wifiBean) {
        this.wifiBean = wifiBean;
    }

    public List<BluetoothBean> getBtList() {
        return btList;
    }

    public BoxInfoResponse getInfoResponse() {
        return infoResponse;
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    public List<String> getWifiList() {
        return wifiList;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setBtList(List<BluetoothBean> btList) {
        this.btList = btList;
    }

    public void setInfoResponse(BoxInfoResponse infoResponse) {
        this.infoResponse = infoResponse;
    }

    public void setRemoteDevice(BluetoothDevice remoteDevice) {
        this.remoteDevice = remoteDevice;
    }

    public void setWifiList(List<String> wifiList) {
        this.wifiList = wifiList;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }
}
