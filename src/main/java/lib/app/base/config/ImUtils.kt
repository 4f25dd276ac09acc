package lib.app.base.config

import android.content.Context
import android.content.pm.PackageManager

/** Which way the finish page offers the customer service. */
object ImUtils {
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /** Whether the service's WeChat mini program can be opened: WeChat is installed. */
    @JvmStatic
    fun canLaunchMiniProgram(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(WECHAT_PACKAGE, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Whether the finish page's left button turns into the way home once the order is on its way. */
    @JvmStatic
    fun shouldBackHome(context: Context): Boolean = true
}
