/*
 * Moves key-value storage onto MMKV. It initializes MMKV under filesDir/mmkv, loading native
 * libraries through PreferenceUtil, and opens the multi-process PrintApp instance into
 * PreferenceUtil.mmkv. It then imports the old SharedPreferences and empties them.
 */
package com.pelmebex.base.init

import android.app.Application
import android.content.Context

import com.tencent.mmkv.MMKV

import com.pelmebex.common.log.Logger2
import core.print.base.prefs.PreferenceUtil

internal class MKVInitialization : AbstractInitialization<MKVInitialization.MkvInitializer>() {
    override fun create(context: Context): MkvInitializer {
        val mkvInitializer = MkvInitializer(context as Application)
        mkvInitializer.initMmkv()
        return mkvInitializer
    }

    class MkvInitializer(private val application: Application) {
        fun initMmkv() {
            // The null check turns repeated create calls within one process into no-ops. In a
            // fresh process the import runs again, but it finds the old preferences empty unless
            // something has written to them since.
            if (PreferenceUtil.mmkv == null) {
                val root: String = application.filesDir.absolutePath + "/mmkv"
                Logger2.e("PreferenceUtil mmkv init root $root")
                MMKV.initialize(root) { libName ->
                    PreferenceUtil.loadLibrary(application, libName)
                }
                PreferenceUtil.mmkv = MMKV.mmkvWithID("PrintApp", MMKV.MULTI_PROCESS_MODE)

                // transform from SP
                val oldPreferences = PreferenceUtil.getAppPreference()
                PreferenceUtil.mmkv!!.importFromSharedPreferences(
                    oldPreferences
                );
                oldPreferences.edit().clear().commit()
            }

        }

    }
}
