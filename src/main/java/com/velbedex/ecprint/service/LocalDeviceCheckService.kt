/*
 * Runs LocalDeviceCheckHandler for as long as this service is alive. Creation posts an empty
 * message with what 1 to the handler, and destruction calls release on it. Starts only log the
 * current EPID, and binding is not supported.
 */
package com.velbedex.ecprint.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.pelmebex.base.work.LocalDeviceCheckHandler
import com.pelmebex.base.user.UserSession
import com.pelmebex.common.log.Logger2
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class LocalDeviceCheckService : Hilt_LocalDeviceCheckService() {

    /**
     * Hilt fills this field during super.onCreate in the generated base class, so it is ready by
     * the time the message is sent in onCreate.
     */
    @Inject
    lateinit var handler:LocalDeviceCheckHandler

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.log("LocalDeviceCheckService onCreate ${UserSession.EPID}")
        handler.sendEmptyMessage(1)
    }

    override fun onDestroy() {
        // The handler is released before super.onDestroy, so no queued check outlives the
        // service's own teardown.
        handler.release()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.log("LocalDeviceCheckService onStartCommand ${UserSession.EPID}")
        return super.onStartCommand(intent, flags, startId)
    }
}
