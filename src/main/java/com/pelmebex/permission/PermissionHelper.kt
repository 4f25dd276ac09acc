package com.pelmebex.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.pelmebex.widget.toast.ToastHelper

/** Runtime permissions: checks, and requests made on the screen in front. */
object PermissionHelper {
    /** What the search for printers on the local network needs. */
    @JvmField
    val requiredPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    @JvmField
    val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** The screen in front, which a request is made on; set by the screens as they resume. */
    @JvmStatic
    var activity: ComponentActivity? = null

    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Asks for the permissions on the screen in front, showing why first; the result says whether
     * all were granted.
     */
    @JvmStatic
    fun requestPermissions(permissions: Array<String>, hint: String?, result: (Boolean) -> Unit) {
        val act = activity
        if (act == null) {
            result(false)
            return
        }
        if (hasPermissions(act, *permissions)) {
            result(true)
            return
        }
        if (!hint.isNullOrEmpty()) ToastHelper.getHelper().show(hint)
        act.activityResultRegistry.register("permissions", ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            result(granted.values.all { it })
        }.launch(permissions)
    }
}
