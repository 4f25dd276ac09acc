package com.app.utils.os

import android.os.Build

object SdkVersionUtils {
    /** Android 10 (Q) or later. */
    @JvmStatic
    fun isAtLeastQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
