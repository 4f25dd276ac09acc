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

    /** A partner channel (JD or PT) shows the partner's pictures. */
    @JvmStatic
    fun isPartnerChannel(context: android.content.Context?): Boolean =
        getMetaValue("UMENG_CHANNEL").let { it == "jd" || it == "pt" }
}
