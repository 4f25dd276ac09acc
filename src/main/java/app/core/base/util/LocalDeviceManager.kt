package app.core.base.util

import com.pelmebex.base.user.UserSession
import com.pelmebex.datasql.bean.LocalPrinterBean

/** The LAN printer the app prints to now, as the session keeps it. */
object LocalDeviceManager {
    @JvmStatic
    var mCurrentLocalDevice: LocalPrinterBean?
        get() = UserSession.mCurrentLocalDevice
        set(value) {
            UserSession.mCurrentLocalDevice = value
        }
}
