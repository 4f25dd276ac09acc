package com.pelmebex.tools.util

import android.content.Context
import com.pelmebex.base.util.NetworkUtils

/** Which edition of the app runs: the primary one, or the EC edition. */
object ClientUtils {
    @JvmStatic
    fun isPrimaryClient(context: Context?): Boolean = !NetworkUtils.isEcVersion(context)
}
