package lib.shared.utils.system

import android.os.Build

object NavBarUtils {
    /** Whether the device is one whose full-screen gestures ("force_fsg_nav_bar") hide the nav bar. */
    @JvmStatic
    fun isNotch(): Boolean = Build.MANUFACTURER.equals("HUAWEI", true) || Build.MANUFACTURER.equals("HONOR", true)

    /** Whether the system is Android 10 (Q) or later, where shared files are reached by Uri. */
    @JvmStatic
    fun isAndroidQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
