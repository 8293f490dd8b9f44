package app.storage

import android.app.Notification
import com.qualedex.screen.internal.audio.recorder.service.InternalService

// Puts the service in the foreground with the given notification (id 7), posted a moment later on API 26.
class DelayedForegroundStart(
    private val service: InternalService,
    private val notification: Notification,
    private val kind: Int
) : Runnable {
    override fun run() {
        try {
            service.startForeground(7, notification)
        } catch (_: Exception) {
        }
    }
}
