/*
 * Pair of started services. Below API 26, KeepLiveService goes into the foreground with an empty
 * Notification under id 10 and then starts InnerService, which takes the same id, releases it and
 * stops itself. On API 26 and above both only pass the start command to VdsAgent and return the
 * default result.
 */
package com.pelmebex.login.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.growingio.android.sdk.autoburry.VdsAgent
import org.jetbrains.annotations.Nullable

class KeepLiveService : Service() {

    @Nullable
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // This happens only below API 26 and must come before InnerService is started, because
            // the inner service reuses id 10.
            startForeground(10, Notification())
            startService(Intent(this, InnerService::class.java))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    //内部类
    class InnerService : Service() {

        @Nullable
        override fun onBind(intent: Intent?): IBinder? {
            return null
        }

        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            VdsAgent.onServiceStartCommand(this, intent, flags, startId)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Reuses id 10, the same id the outer service passed to startForeground.
                startForeground(10, Notification())
                //隐藏通知
                stopForeground(true)
                // InnerService lives only for this one start command.
                stopSelf()
            }
            return super.onStartCommand(intent, flags, startId)
        }

    }

}
