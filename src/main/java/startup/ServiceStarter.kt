/*
 * A Runnable that starts the service. On any exception it reposts itself on the handler after
 * delayMs, for as long as the shared AttemptCounter allows.
 */
package startup

import android.content.Context
import android.content.Intent
import android.os.Handler
import state.AttemptCounter

/**
 * Starts the service; a start the system refuses (e.g. while the app is not yet in the foreground)
 * is tried again after delayMs, up to 3 more times.
 */
class ServiceStarter(
    private val context: Context,
    private val intent: Intent,
    private val state: AttemptCounter,
    private val handler: Handler,
    private val delayMs: Int,
    private val kind: Int
) : Runnable {
    override fun run() {
        try {
            context.startService(intent)
        } catch (e: Exception) {
            // Post-increment compares the old count: counts 0, 1 and 2 repost, and the fourth
            // failure (count 3) stops, so there are at most four starts in all.
            if (state.count++ < 3) {
                handler.postDelayed(this, delayMs.toLong())
            }
        }
    }
}
