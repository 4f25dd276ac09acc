package com.pelmebex.common.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import core.print.common.init.AppHelper

/** The app's notifications: a channel per id, and the progress notification a running print shows. */
class NotificationHelper private constructor(val context: Context) {
    val notificationManager: NotificationManager? = context.getSystemService(NotificationManager::class.java)

    private var channelId = "progress"

    /** The notification last built. */
    var notification: Notification? = null
        private set

    /** The channel of this id (made when missing) carries the notifications built next. */
    fun put(id: String, name: String) {
        channelId = id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager?.getNotificationChannel(id) == null) {
            notificationManager?.createNotificationChannel(NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH))
        }
    }

    /** Builds an ongoing progress notification, of max steps, that has not moved yet. */
    fun showProgress(title: String, smallIcon: Int, largeIcon: Bitmap?, max: Int) {
        notification = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setSmallIcon(smallIcon)
            .setLargeIcon(largeIcon)
            .setProgress(max, 0, false)
            .setOngoing(true)
            .build()
    }

    companion object {
        private var instance: NotificationHelper? = null

        @JvmStatic
        fun getDefault(): NotificationHelper =
            instance ?: NotificationHelper(AppHelper.INSTANCE!!.context.applicationContext).also { instance = it }
    }
}
