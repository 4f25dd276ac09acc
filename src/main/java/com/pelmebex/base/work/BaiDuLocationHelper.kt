package com.pelmebex.base.work

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * One position fix for the stage picker. The app's Baidu location SDK is not served; the
 * platform's location service gives the fix, and (0, 0) means none was had.
 */
class BaiDuLocationHelper {
    private var manager: LocationManager? = null
    private var listener: LocationListener? = null

    /** Asks for one fix; the answer is (latitude, longitude). */
    @SuppressLint("MissingPermission")
    fun startLocation(context: Context, result: (Double, Double) -> Unit) {
        val lm = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        val provider = lm?.getProviders(true)?.firstOrNull()
        if (lm == null || provider == null || !LocationTools.get().hasPermission()) {
            result(0.0, 0.0)
            return
        }
        manager = lm
        val l = LocationListener { location: Location -> result(location.latitude, location.longitude) }
        listener = l
        lm.requestSingleUpdate(provider, l, Looper.getMainLooper())
    }

    fun stopLocation() {
        listener?.let { manager?.removeUpdates(it) }
        listener = null
    }
}
