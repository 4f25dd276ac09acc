package modules.app.base.device

import core.print.base.prefs.PreferenceUtil

/** Whether the user prints on the LAN printer: the "isLocalDevice" flag that MainVm sets. */
class LocalDeviceConfig private constructor() {
    val currentLocal: Boolean
        get() = PreferenceUtil.getBooleanFalse("isLocalDevice")

    companion object {
        private val config = LocalDeviceConfig()

        @JvmStatic
        fun getDefault() = config
    }
}
