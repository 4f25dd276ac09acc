/*
 * A singleton that asks the system for the LocationManager on each use. It reports whether GPS or
 * network location is on, whether fine location is granted, and the freshest cached fix.
 */
package com.pelmebex.base.work

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import com.pelmebex.permission.PermissionHelper
import lib.app.utils.config.Configurator

/** The phone's position from the platform's location service. */
class LocationTools private constructor() {
    /**
     * This is a getter, not a stored field, so each read goes back to the application context. It
     * is null when the service is not a LocationManager.
     */
    private val manager: LocationManager?
        get() = Configurator.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    /** Whether a location provider is switched on. */
    fun checkGps(): Boolean {
        val lm = manager ?: return false
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, so a coarse-only grant counts as no permission.
     */
    fun hasPermission(): Boolean =
        PermissionHelper.hasPermissions(Configurator.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)

    /** The last known position as [longitude, latitude]; zeros when there is none. */
    @SuppressLint("MissingPermission")
    fun getLocation(): DoubleArray {
        val lm = manager ?: return doubleArrayOf(0.0, 0.0)
        if (!hasPermission()) return doubleArrayOf(0.0, 0.0)
        // Each enabled provider's cached fix is read and the latest time wins: a GPS fix at time
        // 100 and a network fix at 250 give the network one. No new fix is requested.
        val location = lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return doubleArrayOf(0.0, 0.0)
        // Longitude comes first here, the reverse of BaiDuLocationHelper's (latitude, longitude)
        // callback.
        return doubleArrayOf(location.longitude, location.latitude)
    }

    companion object {
        private val tools = LocationTools()

        @JvmStatic
        fun get() = tools
    }
}
