package shared.app.network.info

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.pelmebex.device.wifi.WifiSettingsHelper
import core.print.common.init.AppHelper
import java.net.Inet4Address
import java.net.NetworkInterface

/** The phone's Wi-Fi connection: whether it is up, its name and addresses. */
class NetworkInfoHelper private constructor() {
    private val context: Context? get() = AppHelper.INSTANCE?.application

    /** True when the active network is Wi-Fi and connected. */
    @Suppress("DEPRECATION")
    val isWifiConnected: Boolean
        get() {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val info = manager?.activeNetworkInfo
            return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
        }

    /** "connected" or "disconnected", for the logs. */
    val wifiState: String
        get() = if (isWifiConnected) "connected" else "disconnected"

    /** The Wi-Fi's name without quotes, or "" when unknown. */
    @Suppress("DEPRECATION")
    val wifiSSID: String
        get() {
            val wifi = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val ssid = wifi?.connectionInfo?.ssid ?: return ""
            return if (ssid == WifiManager.UNKNOWN_SSID) "" else ssid.removePrefix("\"").removeSuffix("\"")
        }

    /** The Wi-Fi address the system reports, dotted. */
    @Suppress("DEPRECATION")
    val wifiAddress: String
        get() {
            val wifi = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val ip = wifi?.connectionInfo?.ipAddress ?: 0
            return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
        }

    /** The first IPv4 address of an interface that is up, other than loopback. */
    val ipAddress: String
        get() = try {
            NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }.firstOrNull { it is Inet4Address }?.hostAddress ?: ""
        } catch (e: Exception) {
            ""
        }

    fun openWifiSettings(context: Context) = WifiSettingsHelper.getDefault().openWifiSettings(context)

    companion object {
        private val helper = NetworkInfoHelper()

        @JvmStatic
        fun getDefault() = helper
    }
}
