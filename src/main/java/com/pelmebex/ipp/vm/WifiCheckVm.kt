/*
 * Holds two observables, connected and wifiState, which refresh reads from NetworkInfoHelper.
 * refresh runs at construction, on each network-state broadcast caught by the receiver registered
 * in init, and on setLiveData. onCleared unregisters that receiver and drops the handler.
 */
package com.pelmebex.ipp.vm

import android.app.Application
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Handler
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.hilt.lifecycle.ViewModelInject
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.ipp.broadcast.WifiConnectReceiver
import shared.app.network.info.NetworkInfoHelper

/** Whether the phone is on Wi-Fi (connected) and the Wi-Fi's name (wifiState), kept current. */
class WifiCheckVm @ViewModelInject constructor(application: Application) : BaseViewModel(application) {
    val connected = ObservableBoolean(false)
    val wifiState = ObservableField("")
    private var handler: Handler? = null

    private val receiver = WifiConnectReceiver { refresh() }

    init {
        refresh()
        // The receiver is registered on the application, so it outlives any screen until onCleared
        // removes it.
        application.registerReceiver(receiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))
    }

    fun setLiveData(handler: Handler) {
        this.handler = handler
        refresh()
    }

    /** Reads the connection again, as after the location permission is granted. */
    fun refresh() {
        val helper = NetworkInfoHelper.getDefault()
        connected.set(helper.isWifiConnected)
        wifiState.set(helper.wifiSSID)
    }

    override fun onCleared() {
        super.onCleared()
        handler = null
        getApplication<Application>().unregisterReceiver(receiver)
    }
}
