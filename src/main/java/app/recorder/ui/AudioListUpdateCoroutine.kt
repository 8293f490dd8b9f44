/*
 * Refreshes the audio list screen from a freshly loaded record list. It hides the placeholder when
 * the fragment is not visible and shows the empty view only for an empty list. With no records it
 * also resets fragment state and stops playback. It then either swaps the records into the
 * existing adapter or builds and attaches a new adapter.
 */
package app.recorder.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.audio.list.RecordListAdapter
import app.model.AudioRecord
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment

fun updateAudioList(
    fragment: AudioFragment,
    records: ArrayList<AudioRecord>,
    reload: Boolean
) {
    if (!fragment.isVisibleFlag) {
        val placeholder = fragment.placeholderView
        placeholder?.let {
            it.visibility = View.INVISIBLE
        }
    }

    fragment.emptyView?.let { emptyView ->
        if (records.isEmpty()) {
            StorageUtils.showView(emptyView)
        } else {
            StorageUtils.hideView(emptyView)
        }
    }

    // With no records, the message comes from the API level check, and the player is stopped only
    // when it exists and is currently playing.
    if (records.isEmpty()) {
        val messageRes =
            if (StorageUtils.isApi29OrLater()) R.string.no_records_found
            else R.string.no_records_in_folder

        fragment.emptyView?.text = fragment.context.getString(messageRes)

        fragment.resetState(null)

        val player = fragment.mediaPlayer
        if (player != null && player.isPlaying) {
            fragment.mediaPlayer?.stop()
        }
    }

    val adapter = AudioFragment.getAdapter(fragment)

    if (adapter != null && !reload) {
        // ArrayList hashes its elements in order, so the same records in the same order leave the
        // adapter, its data and its action mode untouched.
        if (records.hashCode() != adapter.records.hashCode()) {
            adapter.records = records
            adapter.notifyDataSetChanged()
            adapter.finishActionMode()
        }

        val scroller = adapter.scroller
        if (scroller != null) {
            scroller.refresh()
        }

    } else if (fragment.context is AppCompatActivity) {

        // Reached when reload is requested or no adapter exists yet, and outside an
        // AppCompatActivity nothing is attached. The !! operators throw if recyclerView or
        // scroller is still null.
        val newAdapter = RecordListAdapter(
            fragment.context as AppCompatActivity,
            records,
            fragment,
            fragment.recyclerView!!,
            fragment.scroller!!,
            AudioPageLambda(fragment, 0)
        )

        fragment.recyclerView?.adapter = newAdapter
    }
}
