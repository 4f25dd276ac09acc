/*
 * Checks runtime permission grants. hasPermissions is true only when every listed permission is
 * granted, so an empty array gives true; CAMERA_PERMISSIONS is the camera-only set.
 */
package com.pelmebex.base.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {
    @JvmField
    val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
}
