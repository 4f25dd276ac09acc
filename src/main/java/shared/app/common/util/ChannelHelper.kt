/*
 * Tells whether the build belongs to a given sales channel by comparing the manifest's
 * UMENG_CHANNEL meta value with a fixed code, "ec" or "jd".
 */
package shared.app.common.util

import android.content.Context
import core.print.common.platform.ChannelUtils

/** The app's sales channel, the manifest's UMENG_CHANNEL. */
object ChannelHelper {
    @JvmStatic
    fun isEc(context: Context?): Boolean = ChannelUtils.getMetaValue("UMENG_CHANNEL") == "ec"

    @JvmStatic
    fun isJd(context: Context?): Boolean = ChannelUtils.getMetaValue("UMENG_CHANNEL") == "jd"
}
