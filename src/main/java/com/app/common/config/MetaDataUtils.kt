package com.app.common.config

import android.content.pm.PackageManager
import lib.app.utils.config.Configurator

/** Reads the application's manifest meta-data. */
object MetaDataUtils {
    /** The value stored under the key, or null when the manifest has none. */
    @JvmStatic
    fun getMetaValue(key: String): String? = try {
        val context = Configurator.getConfig().applicationContext
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
