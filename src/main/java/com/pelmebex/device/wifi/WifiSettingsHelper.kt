/*
 * Launches the system Wi-Fi settings screen from any Context through one shared instance returned
 * by getDefault.
 */
package com.pelmebex.device.wifi

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Opens the system Wi-Fi settings. */
class WifiSettingsHelper private constructor() {
    fun openWifiSettings(context: Context) {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        // A non-Activity context has no task to start the screen in, so startActivity requires
        // FLAG_ACTIVITY_NEW_TASK and throws without it.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private val helper = WifiSettingsHelper()

        @JvmStatic
        fun getDefault() = helper
    }
}
