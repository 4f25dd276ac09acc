package com.pelmebex.common.constant

import android.Manifest

object Constants {
    /** What finding and connecting a printer over Bluetooth LE needs. */
    @JvmField
    val PERMISSIONS_BLUETOOTH = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
    )
}
