/*
 * Wraps NotificationManagerCompat. On Android O and later, where a notification needs a channel,
 * the constructor registers a low-importance channel so the notification appears without sound.
 * show and cancel pass ids straight through, so showing again under the same id replaces the
 * earlier notification.
 */
package util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import fm.radios.india.R

/** Shows and cancels the player's notification, on the channel that default_notification_channel_id names. */
class NotificationHelper(context: Context) {
    private val manager = NotificationManagerCompat.from(context)

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(
                context.getString(R.string.default_notification_channel_id),
                context.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW))
        }
    }

    fun show(id: Int, notification: Notification) {
        manager.notify(id, notification)
    }

    fun cancel(id: Int) {
        manager.cancel(id)
    }
}
