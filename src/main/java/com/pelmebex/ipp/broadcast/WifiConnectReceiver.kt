/*
 * Receives Wi-Fi broadcasts and turns them into a connected or disconnected signal for the
 * caller's block. Wi-Fi state changes are only logged. Network state changes call block(true) when
 * the network is connected and block(false) in every other case.
 */
package com.pelmebex.ipp.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.growingio.android.sdk.autoburry.VdsAgent
import com.pelmebex.common.log.Logger2

class WifiConnectReceiver(private val block:(Boolean)->Unit):
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        VdsAgent.onBroadcastReceiver(this, context, intent)
        intent?.let {
            Logger2.log("WifiConnectChangedReceiver ${intent.action}")
            when(intent.action){
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    // When the state extra is missing, the fallback 0 is used. Only ENABLING and
                    // ENABLED are logged; any other state passes through the when with no effect.
                    when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                        // （2）正在开启WIFI
                        WifiManager.WIFI_STATE_ENABLING -> Logger2.log("WifiConnectChangedReceiver wifi opening ")
                        // （3）WIFI已开启
                        WifiManager.WIFI_STATE_ENABLED -> Logger2.log("WifiConnectChangedReceiver wifi open ")
                    }
                }
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                    // A missing NetworkInfo extra gives null here, and that counts as not
                    // connected. Transitional states such as CONNECTING also lead to block(false).
                    // The block runs before the log line in both branches.
                    if (networkInfo?.state == NetworkInfo.State.CONNECTED) {
                        //WIFI连接成功
                        block(true)
                        Logger2.log("WifiConnectChangedReceiver wifi connected ")

                    } else {
                        //WIFI已经断开
                        block(false)
                        Logger2.log("WifiConnectChangedReceiver wifi disconnected ")
                    }
                }

            }

        }
    }

}
