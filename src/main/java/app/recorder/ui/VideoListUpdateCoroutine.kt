/*
 * Refreshes the video grid from a loaded list along the same path as the audio list. It hides
 * loading and placeholder views when the fragment is not visible, then toggles the empty view and
 * sets its message. It then either reuses the current adapter or builds a new one whose column
 * count follows the screen shape.
 */
package app.recorder.ui

import android.graphics.Point
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.list.VideoRecordAdapter
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment

fun updateVideoList(
    fragment: VideoFragment,
    videos: ArrayList<Any>,
    reload: Boolean
) {
    if (!fragment.isVisibleFlag) {
        val loadView = fragment.progressBar
        if (loadView != null) {
            loadView.post(s0.d_2(loadView, 1))
        }

        val placeholder = fragment.placeholderView
        if (placeholder != null) {
            val paths = StorageUtils.knownSdCardPaths
            placeholder.visibility = 4
        }
    }

    fragment.emptyView?.let { emptyView ->
        if (!videos.isEmpty()) {
            StorageUtils.hideView(emptyView)
        } else {
            StorageUtils.showView(emptyView)
        }
    }

    // Unlike the audio list, an empty result only changes the message text and resets no fragment
    // state.
    if (videos.isEmpty()) {
        val messageRes =
            if (StorageUtils.isApi29OrLater()) R.string.empty_video
            else R.string.empty_video_in_folder

        fragment.emptyView?.text = fragment.context.getString(messageRes)
    }

    val adapter = VideoFragment.getAdapter(fragment)

    if (adapter != null && !reload) {
        // As with audio, an unchanged content hash keeps the adapter's data. The scroller is still
        // reset on every pass that is not a reload.
        if (videos.hashCode() != adapter.videoRecords.hashCode()) {
            adapter.videoRecords = videos
            adapter.notifyDataSetChanged()
            adapter.finishActionMode()
        }
        val scroller = adapter.scroller
        if (scroller != null) {
            scroller.resetScroll()
        }
    } else if (fragment.context is AppCompatActivity) {

        // The page callback forwards each requested page to loadPage, and the !! operators throw
        // if recyclerView or scroller is null.
        val newAdapter = VideoRecordAdapter(
            fragment.context as AppCompatActivity,
            videos,
            fragment,
            fragment.recyclerView!!,
            fragment.scroller!!
        ) { page ->
            fragment.loadPage(page)
        }

        // Columns follow the real display size: 1080x2340 (width not above height) gives 2 columns
        // and 2340x1080 gives 4. A square screen counts as the 2-column case.
        val size = Point()
        newAdapter.activity
            .windowManager
            .defaultDisplay
            .getRealSize(size)

        val layoutManager: RecyclerView.LayoutManager =
            if (size.x <= size.y)
                GridLayoutManager(fragment.context, 2)
            else
                GridLayoutManager(fragment.context, 4)

        // The layout manager is set before the adapter, so the adapter is never attached without
        // its grid.
        fragment.recyclerView?.layoutManager = layoutManager
        fragment.recyclerView?.adapter = newAdapter
    }
}
