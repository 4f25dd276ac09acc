package shared.app.base.util

import android.content.Context
import core.print.common.platform.ChannelUtils

/** The app's sales channel, the manifest's UMENG_CHANNEL ("official", "jd", "pt" ...). */
object ChannelChecker {
    @JvmStatic
    fun isJdChannel(context: Context?): Boolean = ChannelUtils.getMetaValue("UMENG_CHANNEL") == "jd"

    @JvmStatic
    fun isPtChannel(context: Context?): Boolean = ChannelUtils.getMetaValue("UMENG_CHANNEL") == "pt"
}
