package com.velbedex.home.service

import android.content.Intent
import android.os.IBinder
import com.pelmebex.common.log.Logger2
import dagger.hilt.android.AndroidEntryPoint

/**
 * The service the home module's provider (/home/HomeServiceImpl) names: started with the home
 * screens, it only brings the print side up early, as PreloadWebService does for the web pages.
 */
@AndroidEntryPoint
class PreloadPrintService : Hilt_PreloadPrintService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.logDebug("启动打印进程")
        return super.onStartCommand(intent, flags, startId)
    }

    /** Start-only: binding is not supported. */
    override fun onBind(intent: Intent?): IBinder? = null
}
