/*
 * Started service that only logs a debug message on each start and otherwise uses default Service
 * behaviour; onBind returns null.
 */
package com.pelmebex.personal.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.pelmebex.common.log.Logger2

class PreloadWebService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.logDebug("启动Webview进程")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
