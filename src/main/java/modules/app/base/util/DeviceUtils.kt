package modules.app.base.util

import android.content.Context
import android.content.pm.PackageManager

/** Facts of the app's build the photo screens vary on. */
object DeviceUtils {
    private fun channel(context: Context): String? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** The JD build (its channel is "jd"). */
    @JvmStatic
    fun isJd(context: Context): Boolean = channel(context) == "jd"

    /** Border templates come from the media lookup; the JD build uses the feature lookup. */
    @JvmStatic
    fun useMediaType(context: Context): Boolean = !isJd(context)
}
