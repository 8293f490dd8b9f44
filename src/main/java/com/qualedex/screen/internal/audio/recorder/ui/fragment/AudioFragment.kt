package com.qualedex.screen.internal.audio.recorder.ui.fragment

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.media.MediaPlayer
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.AudioRecord2
import app.storage.RecordingCompletedEvent
import app.storage.RecordsChangedEvent
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.ui.base.BaseFragment
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.settings.AppHelpers
import app.storage.StorageUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Stack
import java.util.Timer

/**
 * The audio tab: this app's audio recordings, and a player for the one tapped.
 */
class AudioFragment @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    BaseFragment(context, attributeSet) {

    @JvmField var records = ArrayList<AudioRecord2>()
    @JvmField var recyclerView: CustomRecyclerView? = null
    @JvmField var scroller: CustomScroller? = null
    @JvmField var emptyView: TextView? = null
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var timer = Timer()
    @JvmField var timeView: TextView? = null
    @JvmField var durationText: TextView? = null
    @JvmField var progressBar: ProgressBar? = null
    @JvmField var playButton: ImageView? = null
    @JvmField var placeholderView: View? = null
    @JvmField val selectionHistory = Stack<Int>()
    @JvmField var isVisibleFlag = false

    init {
        inflate(context, R.layout.fragment_audio, this)
        recyclerView = findViewById(R.id.rv_audio_records)
        scroller = findViewById(R.id.audio_scroller)
        emptyView = findViewById(R.id.tv_audio_place_holder)
        recyclerView?.layoutManager = LinearLayoutManager(context)
    }

    fun refreshRecordings() {
        GlobalScope.launch {
            val loaded = loadRecords(this@AudioFragment)
            withContext(Dispatchers.Main) {
                records = loaded
                emptyView?.visibility = if (loaded.isEmpty()) View.VISIBLE else View.GONE
                if (loaded.isEmpty()) {
                    emptyView?.text = context.getString(if (StorageUtils.isApi29OrLater()) R.string.no_records_found else R.string.no_records_in_folder)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        refreshRecordings()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recordingCompleted(event: RecordingCompletedEvent) {
        refreshRecordings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RecordsChangedEvent) {
        refreshRecordings()
    }

    companion object {
        /** This app's audio recordings: its MediaStore rows on Q and later, the save folder's audio files before. */
        @JvmStatic
        @SuppressLint("InlinedApi")
        fun loadRecords(fragment: AudioFragment): ArrayList<AudioRecord2> {
            val context = fragment.context
            val result = ArrayList<AudioRecord2>()
            if (!StorageUtils.isApi29OrLater()) {
                val extensions = arrayOf(".mp3", ".m4a", ".aac", ".wav", ".ogg", ".amr", ".3gp")
                File(AppHelpers.getSaveRecordings(context)).listFiles()?.filter { f -> extensions.any { f.name.endsWith(it, true) } }
                    ?.sortedByDescending { it.lastModified() }
                    ?.forEach {
                        result.add(AudioRecord2(it.hashCode(), it.name, it.absolutePath, (it.lastModified() / 1000).toInt(), 0, it.length().toInt()))
                    }
                return result
            }
            val projection = arrayOf("_id", "_display_name", "date_added", "duration", "_size")
            for (volume in MediaStore.getExternalVolumeNames(context)) {
                val collection = MediaStore.Audio.Media.getContentUri(volume)
                context.contentResolver.query(collection, projection, "owner_package_name = ?", arrayOf(context.packageName), "date_added DESC")?.use {
                    while (it.moveToNext()) {
                        val id = StorageUtils.getCursorInt(it, "_id")
                        result.add(
                            AudioRecord2(
                                id, StorageUtils.getCursorString(it, "_display_name"), ContentUris.withAppendedId(collection, id.toLong()).toString(),
                                StorageUtils.getCursorInt(it, "date_added"), (it.getLong(it.getColumnIndex("duration")) / 1000).toInt(), StorageUtils.getCursorInt(it, "_size")
                            )
                        )
                    }
                }
            }
            result.sortByDescending { it.timestamp }
            return result
        }
    }
}
