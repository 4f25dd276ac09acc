package com.pelmebex.common.utils

import android.Manifest

/** The permissions each feature asks for. */
object PermissionConstants {
    /** Reading the Wi-Fi name and finding printers on it need the location permission. */
    @JvmField
    val WIFI = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}
