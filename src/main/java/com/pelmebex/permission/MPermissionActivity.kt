/*
 * Shows the system prompt for the permissions that PermissionRequest.get() holds, passes the
 * outcome to that request's listener, and closes in every case.
 */
package com.pelmebex.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import lib.shared.permission.PermissionRequest

/**
 * Asks for the permissions of the pending PermissionRequest and tells its listener the answer,
 * then closes.
 */
open class MPermissionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = PermissionRequest.get().permissions
        // With nothing to ask, it closes without calling the listener.
        if (permissions.isEmpty()) {
            finish()
            return
        }
        requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val listener = PermissionRequest.get().listener
        val denied = LinkedHashMap<String, Boolean>()
        // An interrupted request returns empty arrays, so the asked list is used instead, and each
        // missing grant counts as denied.
        val asked = if (permissions.isEmpty()) PermissionRequest.get().permissions else permissions
        asked.forEachIndexed { i, permission ->
            if (grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED) {
                denied[permission] = shouldShowRequestPermissionRationale(permission)
            }
        }
        // onGranted is called only when no permission was denied; otherwise the listener gets each
        // denied permission with its rationale flag.
        if (denied.isEmpty()) listener?.onGranted(*permissions) else listener?.onDenied(denied)
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 0x5a
    }
}
