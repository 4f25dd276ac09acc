package core.print.common.platform

import android.content.pm.PackageManager
import core.print.common.init.AppHelper

object ChannelUtils {
    /** A meta-data value of the app's manifest, or "" when it has none. */
    @JvmStatic
    fun getMetaValue(key: String): String {
        val app = AppHelper.INSTANCE?.application ?: return ""
        return try {
            app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
