/*
 * Inflates fragment_audio into itself in init and wires each player control to a
 * FragmentClickListener with its own kind; the companion holds the play, share and close handlers.
 * While attached to a window it is registered with EventBus, and both recording-completed and
 * records-changed events reload the list in the background. mediaPlayer, timer and currentRecord
 * are shared state: resetState releases the old player and stops ticks before openRecord builds a
 * new one, and onPlayerPrepared starts the once-a-second RecordTimerTask.
 */
package com.qualedex.screen.internal.audio.recorder.ui.fragment

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ShareCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.list.RecordListAdapter
import app.model.AudioRecord
import app.recorder.ui.AudioPageLambda
import app.recorder.ui.FragmentClickListener
import app.recorder.ui.PlaybackCompletionListener
import app.recorder.ui.PlaybackPreparedListener
import app.recorder.ui.RecordTimerTask
import app.recorder.ui.loadAudioList
import app.refresh.RefreshListener
import app.settings.AppHelpers
import app.storage.RecordingCompletedEvent
import app.storage.RecordsChangedEvent
import app.storage.StorageUtils
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.ui.base.BaseFragment
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.AppUtils
import java.io.File
import java.util.Stack
import java.util.Timer

/**
 * The audio tab: this app's audio recordings, and a player for the one tapped (play/pause, skip,
 * elapsed time and progress, share, close).
 */
class AudioFragment @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    BaseFragment(context, attributeSet), RefreshListener {

    @JvmField var records = ArrayList<AudioRecord>()
    @JvmField var recyclerView: CustomRecyclerView? = null
    @JvmField var scroller: CustomScroller? = null
    @JvmField var emptyView: TextView? = null
    @JvmField var mediaPlayer: MediaPlayer? = null
    /**
     * startTimer replaces this rather than reusing it: a cancelled java.util.Timer accepts no new
     * tasks.
     */
    @JvmField var timer = Timer()
    @JvmField var timeView: TextView? = null
    @JvmField var durationText: TextView? = null
    @JvmField var progressBar: ProgressBar? = null
    @JvmField var playButton: ImageView? = null
    @JvmField var placeholderView: View? = null
    @JvmField val selectionHistory = Stack<Int>()
    @JvmField var isVisibleFlag = false
    /** The record in the player, null while the player is closed. */
    @JvmField var currentRecord: AudioRecord? = null
    private val playerView: View
    private val playerTitle: TextView

    init {
        inflate(context, R.layout.fragment_audio, this)
        recyclerView = findViewById(R.id.rv_audio_records)
        scroller = findViewById(R.id.audio_scroller)
        emptyView = findViewById(R.id.tv_audio_place_holder)
        placeholderView = findViewById(R.id.pb_loading_audio)
        // The !! makes a missing player card or title fail here with NullPointerException, while
        // the other views may be null.
        playerView = findViewById<View>(R.id.cv_audio_player)!!
        playerTitle = findViewById<TextView>(R.id.tv_player_title)!!
        timeView = findViewById(R.id.tv_elapsed_time)
        durationText = findViewById(R.id.tv_total_duration)
        progressBar = findViewById(R.id.pb_audio_progress)
        playButton = findViewById(R.id.iv_play_pause)
        playButton?.setOnClickListener(FragmentClickListener(this, 0))
        findViewById<View>(R.id.iv_skip_back)!!.setOnClickListener(FragmentClickListener(this, 1))
        findViewById<View>(R.id.iv_skip_forward)!!.setOnClickListener(FragmentClickListener(this, 2))
        findViewById<View>(R.id.iv_share_audio)!!.setOnClickListener(FragmentClickListener(this, 3))
        findViewById<View>(R.id.iv_close_player)!!.setOnClickListener(FragmentClickListener(this, 4))
        recyclerView?.layoutManager = LinearLayoutManager(context)
        scroller?.setViews(recyclerView!!, AudioPageLambda(this, 1))
    }

    fun refreshRecordings() {
        placeholderView?.visibility = View.VISIBLE
        // The loading view stays shown until the load ends; GlobalScope.launch runs loadAudioList
        // on Dispatchers.Default, off the main thread, and each call starts a separate load.
        GlobalScope.launch {
            loadAudioList(this@AudioFragment, false)
        }
    }

    /** Plays record in the tab's player. */
    fun openRecord(record: AudioRecord) {
        // Releases any previous player and cancels its ticks before the new one is built, so only
        // one MediaPlayer exists at a time.
        resetState(record)
        getAdapter(this)?.let {
            it.currentRecordId = record.id
            it.notifyDataSetChanged()
        }
        playerView.visibility = View.VISIBLE
        playerTitle.text = StorageUtils.removeExtension(record.name)
        timeView?.text = StorageUtils.formatDuration(0)
        // record.duration is in seconds, since loadRecords divides milliseconds by 1000;
        // onPlayerPrepared replaces it with the player's own length.
        durationText?.text = StorageUtils.formatDuration(record.duration)
        progressBar?.progress = 0
        try {
            // If setDataSource throws, the assignment never happens: mediaPlayer stays null from
            // resetState and currentRecord keeps record, so the next play tap calls openRecord
            // again.
            mediaPlayer = MediaPlayer().apply {
                setDataSource(context, StorageUtils.toContentUri(context, record.path))
                setOnPreparedListener(PlaybackPreparedListener(0, this@AudioFragment))
                setOnCompletionListener(PlaybackCompletionListener(0, this@AudioFragment))
                // Returns at once; preparation finishes later and is reported through the prepared
                // listener.
                prepareAsync()
            }
        } catch (e: Exception) {
            AppUtils.logException(context, e)
            StorageUtils.showErrorToast(context, e.toString())
        }
    }

    /** Called once the player can start: the progress bar spans the record in seconds and the elapsed time starts moving. */
    fun onPlayerPrepared() {
        val player = mediaPlayer ?: return
        // The bar counts whole seconds: a 95,400 ms record gives max 95.
        progressBar?.max = player.duration / 1000
        durationText?.text = StorageUtils.formatDuration(player.duration / 1000)
        playButton?.setImageDrawable(getPlayIcon(true))
        startTimer()
    }

    private fun startTimer() {
        // Cancelling first keeps at most one tick task; java.util.Timer runs it on its own
        // background thread, starting now and then every 1000 ms.
        timer.cancel()
        timer = Timer()
        timer.scheduleAtFixedRate(RecordTimerTask(this), 0, 1000)
    }

    /**
     * Pause icon while playing and play icon otherwise, so the icon shows the next action.
     */
    fun getPlayIcon(playing: Boolean): Drawable =
        resources.getDrawable(if (playing) R.drawable.ic_pause_audio else R.drawable.ic_play_audio, context.theme)

    /** Ten seconds back or forward, within the record. */
    fun skip(forward: Boolean) {
        val player = mediaPlayer ?: return
        // Example with a 100,000 ms record: skipping back at 5,000 gives -5,000, clamped to 0;
        // skipping forward at 95,000 gives 105,000, clamped to 100,000.
        val target = player.currentPosition + if (forward) SKIP_MS else -SKIP_MS
        player.seekTo(target.coerceIn(0, player.duration))
    }

    /** Stops and releases the player; record becomes the current one (null closes the player). */
    fun resetState(record: AudioRecord?) {
        // Cancelling first stops further ticks; a tick already running still finishes.
        timer.cancel()
        mediaPlayer?.release()
        mediaPlayer = null
        currentRecord = record
        // Only closing hides the card and clears the highlighted id; opening another record leaves
        // both to openRecord.
        if (record == null) {
            playerView.visibility = View.GONE
            getAdapter(this)?.currentRecordId = -1
        }
    }

    override fun onHostDestroy() {
        resetState(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on every attach and unregistered on every detach; EventBus throws if the same
        // subscriber registers twice, so the two must stay paired. Each attach also reloads the
        // list.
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
        private const val SKIP_MS = 10_000

        /** This app's audio recordings, newest first: its MediaStore rows on Q and later, the save folder's audio files before. */
        @JvmStatic
        @SuppressLint("InlinedApi")
        fun loadRecords(fragment: AudioFragment): ArrayList<AudioRecord> {
            val context = fragment.context
            val result = ArrayList<AudioRecord>()
            if (!StorageUtils.isApi29OrLater()) {
                val extensions = arrayOf(".mp3", ".m4a", ".aac", ".wav", ".ogg", ".amr", ".3gp")
                // listFiles gives null when the folder is missing or unreadable, which leaves the
                // list empty; extensions match case-insensitively, so .M4A counts.
                File(AppHelpers.getSaveRecordings(context)).listFiles()?.filter { f -> extensions.any { f.name.endsWith(it, true) } }
                    ?.forEach {
                        val duration = StorageUtils.getMediaDurationSeconds(context, it.absolutePath) ?: 0
                        // The id is the File's hashCode, derived from its path; times go from
                        // milliseconds to seconds.
                        result.add(AudioRecord(it.hashCode(), it.name, it.absolutePath, (it.lastModified() / 1000).toInt(), duration, it.length().toInt()))
                    }
            } else {
                val projection = arrayOf("_id", "_display_name", "date_added", "duration", "_size")
                // Every mounted external volume is queried, and only rows whose owner_package_name
                // is this app are read.
                for (volume in MediaStore.getExternalVolumeNames(context)) {
                    val collection = MediaStore.Audio.Media.getContentUri(volume)
                    // use closes the cursor even when reading throws; a null cursor skips the
                    // volume.
                    context.contentResolver.query(collection, projection, "owner_package_name = ?", arrayOf(context.packageName), "date_added DESC")?.use {
                        while (it.moveToNext()) {
                            val id = StorageUtils.getCursorInt(it, "_id")
                            // The path is a content URI string built from the volume's collection
                            // and the row id; MediaStore's duration column is in milliseconds,
                            // hence the division by 1000.
                            result.add(
                                AudioRecord(
                                    id, StorageUtils.getCursorString(it, "_display_name"),
                                    ContentUris.withAppendedId(collection, id.toLong()).toString(),
                                    StorageUtils.getCursorInt(it, "date_added"),
                                    (it.getLong(it.getColumnIndex("duration")) / 1000).toInt(),
                                    StorageUtils.getCursorInt(it, "_size")
                                )
                            )
                        }
                    }
                }
            }
            // Each query is already newest first, but this sort merges volumes and orders files;
            // it is stable, so equal timestamps keep the order they were found in.
            result.sortByDescending { it.timestamp }
            return result
        }

        /**
         * as? gives null when no adapter is set or it is of another type, and every caller checks
         * for that with ?.
         */
        @JvmStatic
        fun getAdapter(fragment: AudioFragment): RecordListAdapter? = fragment.recyclerView?.adapter as? RecordListAdapter

        /** Pauses or plays; a finished record plays again from its start. */
        @JvmStatic
        fun onPlayClick(fragment: AudioFragment) {
            val player = fragment.mediaPlayer
            // A null player with a current record means opening failed, so play retries
            // openRecord; after a close both are null and the tap does nothing.
            if (player == null) {
                fragment.currentRecord?.let { fragment.openRecord(it) }
            } else if (player.isPlaying) {
                player.pause()
                fragment.playButton?.setImageDrawable(fragment.getPlayIcon(false))
            } else {
                // Also resumes after a pause; startTimer replaces the tick task rather than adding
                // a second one.
                player.start()
                fragment.playButton?.setImageDrawable(fragment.getPlayIcon(true))
                fragment.startTimer()
            }
        }

        @JvmStatic
        fun onShareClick(fragment: AudioFragment) {
            val record = fragment.currentRecord ?: return
            val context = fragment.context
            // Shares a content URI made from the record's path through the system chooser.
            ShareCompat.IntentBuilder(context)
                .addStream(StorageUtils.toContentUri(context, record.path))
                .setType("audio/*")
                .setChooserTitle("Share…")
                .startChooser()
        }

        @JvmStatic
        fun onCloseClick(fragment: AudioFragment) {
            fragment.resetState(null)
        }
    }
}
