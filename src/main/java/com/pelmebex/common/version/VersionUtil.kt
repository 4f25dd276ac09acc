package com.pelmebex.common.version

import android.os.Build

object VersionUtil {
    /** Android 10 (Q) or later: pictures are read through content URIs. */
    @JvmStatic
    fun isAndroidQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
