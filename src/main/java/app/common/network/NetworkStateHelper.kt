package app.common.network

import android.content.Context
import android.net.wifi.WifiManager
import lib.app.utils.config.Configurator
import java.net.Inet4Address
import java.net.NetworkInterface

/** The phone's Wi-Fi state, for the logs of the printer checks. */
class NetworkStateHelper private constructor() {
    private val wifi: WifiManager?
        get() = Configurator.applicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager

    fun getWifiState(): Int = wifi?.wifiState ?: WifiManager.WIFI_STATE_UNKNOWN

    @Suppress("DEPRECATION")
    fun getWifiSSID(): String? = wifi?.connectionInfo?.ssid

    /** The first IPv4 address of this device that is not the loopback. */
    fun getIpAddress(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress
    } catch (e: Exception) {
        null
    }

    /** The address Wi-Fi gave this device. */
    @Suppress("DEPRECATION")
    fun getWifiAddress(): String? {
        val ip = wifi?.connectionInfo?.ipAddress ?: return null
        return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
    }

    companion object {
        private val helper = NetworkStateHelper()

        @JvmStatic
        fun getDefault() = helper
    }
}
