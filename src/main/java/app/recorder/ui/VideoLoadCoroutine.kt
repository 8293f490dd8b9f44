/*
 * Loads videos on the caller's dispatcher and then switches to the main thread to apply them.
 * Unlike the audio path, the list is not stored on the fragment.
 */
package app.recorder.ui

import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadVideoList(fragment: VideoFragment, reload: Boolean) {
    val videos = VideoFragment.loadVideos(fragment)

    withContext(Dispatchers.Main) {
        updateVideoList(fragment, videos, reload)
    }
}
