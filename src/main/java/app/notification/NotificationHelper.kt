package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.settings.AppHelpers
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.MainActivity
import com.qualedex.screen.internal.audio.recorder.R

// Builds the service's foreground notification (id 7, channel "Recorder"): the idle one with the
// record buttons and the one shown while recording. Their buttons broadcast ACTION_NOTIFICATION
// with the service action to run under EXTRA_ACTION; receivers.ActionReceiver hands it on.
object NotificationHelper {
    const val CHANNEL_ID = "Recorder"
    const val NOTIFICATION_ID = 7
    const val ACTION_NOTIFICATION = "com.qualedex.screen.internal.audio.recorder.ACTION_NOTIFICATION"
    const val EXTRA_ACTION = "com.qualedex.screen.internal.audio.recorder.EXTRA_ACTION"
    private const val PREFIX = "com.qualedex.screen.internal.audio.recorder."

    // When the result screen was last opened from a finished recording.
    @JvmField
    var lastNotificationTime = 0L

    @JvmStatic
    fun createNotificationChannel(service: Service, manager: NotificationManager) {
        if (StorageUtils.isApi26OrLater()) {
            val channel = NotificationChannel(CHANNEL_ID, service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            manager.createNotificationChannel(channel)
        }
    }

    @JvmStatic
    fun buildFloatingNotification(service: Service, manager: NotificationManager, views: RemoteViews): NotificationCompat.Builder {
        views.setOnClickPendingIntent(R.id.nt_record_video, actionIntent(service, "ACTION_RECORD", 1))
        views.setOnClickPendingIntent(R.id.nt_record_audio, actionIntent(service, "ACTION_RECORD_AUDIO", 2))
        views.setOnClickPendingIntent(R.id.nt_open_app, openAppIntent(service))
        return show(service, manager, views)
    }

    // noPause: the pause button is hidden (no pause below API 24 or with internal audio).
    @JvmStatic
    fun buildRecordingNotification(service: Service, manager: NotificationManager, views: RemoteViews, noPause: Boolean): NotificationCompat.Builder {
        views.setOnClickPendingIntent(R.id.nt_stop_recording, actionIntent(service, "ACTION_STOP", 3))
        views.setOnClickPendingIntent(R.id.nt_pause_recording, actionIntent(service, "ACTION_PAUSE", 4))
        views.setOnClickPendingIntent(R.id.nt_cancel_recording, actionIntent(service, "ACTION_CANCEL", 5))
        views.setViewVisibility(R.id.nt_pause_recording, if (noPause) View.GONE else View.VISIBLE)
        return show(service, manager, views)
    }

    private fun show(service: Service, manager: NotificationManager, views: RemoteViews): NotificationCompat.Builder {
        createNotificationChannel(service, manager)
        val hidden = AppHelpers.getPrefs(service).getBoolean("HIDE_NOTIFICATION_SP", false)
        val builder = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(if (hidden) R.drawable.ic_empty_img else R.drawable.ic_floating)
            .setCustomContentView(views)
            .setContentIntent(openAppIntent(service))
            .setOngoing(true)
            .setPriority(if (hidden) NotificationCompat.PRIORITY_MIN else NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(if (hidden) NotificationCompat.VISIBILITY_SECRET else NotificationCompat.VISIBILITY_PUBLIC)
        val notification = builder.build()
        try {
            service.startForeground(NOTIFICATION_ID, notification)
        } catch (_: Exception) {
        }
        manager.notify(NOTIFICATION_ID, notification)
        return builder
    }

    private fun actionIntent(service: Service, action: String, requestCode: Int): PendingIntent {
        val intent = Intent(ACTION_NOTIFICATION).setPackage(service.packageName).putExtra(EXTRA_ACTION, PREFIX + action)
        return PendingIntent.getBroadcast(service, requestCode, intent, pendingFlags())
    }

    private fun openAppIntent(service: Service): PendingIntent {
        val intent = Intent(service, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(service, 0, intent, pendingFlags())
    }

    private fun pendingFlags(): Int =
        if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
}
