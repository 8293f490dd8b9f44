/*
 * Forwards a notification button press to InternalService: the extra's action string becomes a
 * bare Intent passed straight to onStartCommand, with start id and flags 0.
 */
package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notification.NotificationHelper
import com.qualedex.screen.internal.audio.recorder.service.InternalService

// Receives the notification buttons (ACTION_NOTIFICATION) and runs the chosen action on the service.
class ActionReceiver(private val service: InternalService) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the extra is ignored.
        val action = intent.getStringExtra(NotificationHelper.EXTRA_ACTION) ?: return
        service.onStartCommand(Intent(action), 0, 0)
    }
}
