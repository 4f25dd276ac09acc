package modules.app.base.common

import android.content.Context
import core.print.base.prefs.PreferenceUtil

object SessionUtils {
    /**
     * Whether the user is loaded with the older UserQuery (local printers as LocalPrinter) rather
     * than UserDeviceQuery: set under "use_user_query", off by default.
     */
    @JvmStatic
    fun useUserQuery(context: Context): Boolean = PreferenceUtil.getBooleanFalse("use_user_query")
}
