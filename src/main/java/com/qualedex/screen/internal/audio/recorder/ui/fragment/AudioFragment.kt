package com.qualedex.screen.internal.audio.recorder.ui.fragment

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.AudioRecord2
import app.storage.RecordingCompletedEvent
import app.storage.RecordsChangedEvent
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.helpers.getIntVal
import com.qualedex.screen.internal.audio.recorder.helpers.getStoragePath
import com.qualedex.screen.internal.audio.recorder.helpers.getStringVal
import com.qualedex.screen.internal.audio.recorder.helpers.isQPlus
import com.qualedex.screen.internal.audio.recorder.ui.base.BaseFragment
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * The audio tab: this app's audio recordings, and a player for the one tapped.
 */
class AudioFragment @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    BaseFragment(context, attributeSet) {

    @JvmField var records = ArrayList<AudioRecord2>()
    @JvmField var recyclerView: CustomRecyclerView? = null
    @JvmField var scroller: CustomScroller? = null
    @JvmField var emptyView: TextView? = null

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
                    emptyView?.text = context.getString(if (isQPlus()) R.string.no_records_found else R.string.no_records_in_folder)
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
            if (!isQPlus()) {
                val extensions = arrayOf(".mp3", ".m4a", ".aac", ".wav", ".ogg", ".amr", ".3gp")
                File(context.getStoragePath()).listFiles()?.filter { f -> extensions.any { f.name.endsWith(it, true) } }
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
                        val id = it.getIntVal("_id")
                        result.add(
                            AudioRecord2(
                                id, it.getStringVal("_display_name"), ContentUris.withAppendedId(collection, id.toLong()).toString(),
                                it.getIntVal("date_added"), (it.getLong(it.getColumnIndex("duration")) / 1000).toInt(), it.getIntVal("_size")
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
