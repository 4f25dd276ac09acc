package lib.app.base.util

import android.content.Context
import android.content.pm.PackageManager

object AppTypeUtils {
    /** True for the kiosk edition, which the manifest names in its APP_TYPE meta-data. */
    @JvmStatic
    fun isLeviathan(context: Context): Boolean = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("APP_TYPE") == "leviathan"
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
