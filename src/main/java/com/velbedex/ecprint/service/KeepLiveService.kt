/*
 * Keeps the process in the foreground on Android versions below O. KeepLiveService enters the
 * foreground with notification id 10 and an empty Notification, then starts InnerService. On O and
 * later, both services only run the default start handling. Neither service supports binding.
 */
package com.velbedex.ecprint.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * 保活服务
 */
class KeepLiveService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the foreground notification.
        this.stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Below Android O, InnerService takes the same notification id and removes it again
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.startForeground(10, Notification())
            this.startService(Intent(this, InnerService::class.java))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    class InnerService : Service() {
        override fun onBind(intent: Intent?): IBinder? {
            return null
        }

        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                this.startForeground(10, Notification())
                this.stopForeground(true)
                // InnerService ends itself right after dropping the foreground state, so it does
                // no further work.
                this.stopSelf()
            }
            return super.onStartCommand(intent, flags, startId)
        }
    }
}
