/*
 * Other kinds do nothing. The post reaches every subscriber registered for RecordsChangedEvent at
 * that moment, such as AudioFragment.refreshList, which reloads its recordings.
 */
package callbacks

import app.storage.RecordsChangedEvent
import com.qualedex.screen.internal.audio.recorder.MainActivity
import org.greenrobot.eventbus.EventBus

/**
 * Runs on the main screen once the interstitial after a screen's result is over. Kind 3 follows the
 * trim screen: the lists reload, so the trimmed recording shows.
 */
class RecordsReloadTask(private val activity: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 3) {
            EventBus.getDefault().post(RecordsChangedEvent())
        }
    }
}
