package core.app.common.util

import android.content.Context
import lib.app.base.util.AppTypeUtils

object AppVariantUtils {
    /** True for the app's default edition; the kiosk edition (APP_TYPE leviathan) is the other. */
    @JvmStatic
    fun isDefault(context: Context): Boolean = !AppTypeUtils.isLeviathan(context)
}
