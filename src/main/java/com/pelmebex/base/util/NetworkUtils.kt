package com.pelmebex.base.util

import android.content.Context
import shared.app.base.util.ChannelChecker
import shared.app.common.util.ChannelHelper

/** Which build and channel the app runs as, for the requests that differ by them. */
object NetworkUtils {
    /** The EC build, which asks the EC back end (the "ec" channel). */
    @JvmStatic
    fun isEcVersion(context: Context?): Boolean = ChannelHelper.isEc(context)

    /** The JD channel uploads positions by its own route. */
    @JvmStatic
    fun isAltUploadRoute(context: Context?): Boolean = ChannelHelper.isJd(context)

    /** The PT channel uploads positions by the same route as JD. */
    @JvmStatic
    fun isAltUploadChannel(context: Context?): Boolean = ChannelChecker.isPtChannel(context)

    /** Whether the device has a network connection. */
    @JvmStatic
    fun isConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
            ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Whether the device has a network connection (as isConnected). */
    @JvmStatic
    fun isAvailable(context: Context?): Boolean = isConnected(context)
}
