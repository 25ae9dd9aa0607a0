package com.zalrobex.weplansdk.view.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.broadcast_receivers.RemoveNotificationReceiver
import com.zalrobex.weplansdk.domain.controller.NotificationUpdate

/**
 * The notification that keeps TardisService in the foreground. It starts as the network info
 * placeholder and later shows the latest NotificationUpdate.Data; its Hide action goes to
 * RemoveNotificationReceiver.
 */
@SuppressLint("StaticFieldLeak")
object ServiceNotification {

    const val NOTIFICATION_ID = 270788
    private const val CHANNEL_ID = "weplan_sdk_service"

    private var context: Context? = null
    private var lastData: NotificationUpdate.Data? = null

    fun getNotification(context: Context): Notification {
        this.context = context.applicationContext
        createChannel(context)
        val data = lastData
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(data?.iconResourceId ?: R.drawable.ic_null)
            .setContentTitle(data?.title ?: "")
            .setContentText(data?.summary)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .addAction(0, "Hide", PendingIntent.getBroadcast(context, 0,
                RemoveNotificationReceiver.getIntent(context).setPackage(context.packageName), PendingIntent.FLAG_IMMUTABLE))
            .build()
    }

    /**
     * Shows the data in the notification of the running service.
     */
    fun updateNotificationData(data: NotificationUpdate.Data) {
        lastData = data
        context?.let { safeContext ->
            notificationManager(safeContext).notify(NOTIFICATION_ID, getNotification(safeContext))
        }
    }

    /**
     * Deletes the channel and creates it again, which takes the notification off the status bar.
     */
    fun recreateChannel(context: Context) {
        if (OSVersionUtils.isGreaterOrEqualThanOreo()) {
            notificationManager(context).deleteNotificationChannel(CHANNEL_ID)
            createChannel(context)
        }
    }

    private fun createChannel(context: Context) {
        if (OSVersionUtils.isGreaterOrEqualThanOreo()) {
            notificationManager(context).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Network info", NotificationManager.IMPORTANCE_MIN)
            )
        }
    }

    private fun notificationManager(context: Context) =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
