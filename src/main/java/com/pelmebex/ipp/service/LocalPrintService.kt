/*
 * Foreground service for printing: on creation it sets up a progress notification through the
 * shared NotificationHelper and moves itself to the foreground with it. On destruction it drops
 * the foreground state.
 */
package com.pelmebex.ipp.service

import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.IBinder
import com.pelmebex.ipp.R
import com.pelmebex.common.notify.NotificationHelper
import org.jetbrains.annotations.Nullable

//打印服务，展示通知
class LocalPrintService : Service() {
    private val notificationHelper: NotificationHelper = NotificationHelper.getDefault()

    override fun onCreate() {
        super.onCreate()
        notificationHelper.put("progress", "进度通知")
        notificationHelper.showProgress(
            "正在打印", R.mipmap.base_icon_notify_big,
            BitmapFactory.decodeResource(resources, R.mipmap.base_icon_notify_big),
            100)
        // Uses the notification the helper holds after the two helper calls above.
        startForeground(110, notificationHelper.notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
    }

    @Nullable
    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means clients cannot bind, so the service can only be started.
        return null
    }

}
