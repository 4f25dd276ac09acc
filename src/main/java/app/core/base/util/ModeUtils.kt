package app.core.base.util

import android.content.Context
import modules.app.base.device.LocalDeviceConfig

/** Which printer mode the app is in. */
object ModeUtils {
    /** Whether the user prints on the LAN printer (the "isLocalDevice" setting). */
    @JvmStatic
    fun isLocalMode(context: Context): Boolean = LocalDeviceConfig.getDefault().currentLocal
}
