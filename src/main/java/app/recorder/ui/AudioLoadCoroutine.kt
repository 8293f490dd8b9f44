/*
 * Loads the records on the caller's dispatcher and stores them on the fragment first. Only then
 * does it switch to the main thread to update the views.
 */
package app.recorder.ui

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadAudioList(fragment: AudioFragment, reload: Boolean) {
    val records = AudioFragment.loadRecords(fragment)
    fragment.records = records
    withContext(Dispatchers.Main) {
        updateAudioList(fragment, records, reload)
    }
}
