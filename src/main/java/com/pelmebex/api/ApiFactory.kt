/*
 * get() makes a fresh instance on each call, so acts and the error settings are set on that
 * instance before onNext. onNext checks each permission with ContextCompat. Only when some are
 * missing does it register a one-off launcher and ask the system for those permissions alone.
 */
package com.pelmebex.api

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.pelmebex.widget.toast.ToastHelper
import android.view.Gravity

/**
 * A permission request: acts are the permissions; onNext asks for those not yet granted and
 * then calls the callback. When one is refused and _showErrorDialog is set, _errorText is shown.
 */
class ApiFactory private constructor() {
    interface Callback {
        val activity: ComponentActivity

        fun onGranted()

        fun onDenied() {}
    }

    @JvmField
    var _showErrorDialog = false

    @JvmField
    var _errorText: String? = null

    @JvmField
    var acts: Array<String> = emptyArray()

    fun onNext(callback: Callback) {
        val activity = callback.activity
        val missing = acts.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        // lateinit lets the result lambda unregister the launcher it belongs to, so each request
        // frees its registry entry once it is answered.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // System.nanoTime gives each call its own key, so two requests from one activity do not
        // share a registry entry.
        launcher = activity.activityResultRegistry.register(
            "permissions_" + System.nanoTime(), ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            // An empty result counts as denied; otherwise every requested permission must be true,
            // so {CAMERA=true, STORAGE=false} goes to onDenied.
            if (result.isNotEmpty() && result.values.all { it }) {
                callback.onGranted()
            } else {
                if (_showErrorDialog) ToastHelper.getHelper().showAtGravity(_errorText, Gravity.CENTER, false)
                callback.onDenied()
            }
        }
        launcher.launch(missing.toTypedArray())
    }

    companion object {
        @JvmStatic
        fun get() = ApiFactory()
    }
}
