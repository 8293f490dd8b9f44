/*
 * Shows the app's recorded videos in a grid and keeps that grid in step with recording events.
 * setupAdapter is the single refresh path: it loads records off the main thread through
 * getRecords, which picks a MediaStore query or a folder scan. It then posts back to the main
 * looper to toggle the spinner, the processing card and the empty placeholder, and either updates
 * the existing VideoRecordAdapter or builds a new one. The view registers with EventBus on attach
 * and unregisters on detach, and the events received in between drive reloads and the processing
 * indicator. Child views are reached through find, which caches each lookup by id.
 */
package com.qualedex.screen.internal.audio.recorder.ui.fragment

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.VideoPlayerActivity
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller

import app.audio.list.VideoRecordAdapter
import com.qualedex.screen.internal.audio.recorder.ui.base.BaseFragment
import com.qualedex.screen.internal.audio.recorder.interfaces.RecordsListener
import app.model.VideoRecord
import app.recorder.ui.VideoPageLambda
import app.storage.DurationEvent
import app.storage.ProgressEvent
import app.storage.RecordingCompletedEvent
import app.storage.RecordsChangedEvent
import app.storage.StatusEvent

import java.io.File

import kotlin.math.roundToLong

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.settings.AppHelpers
import app.storage.StorageUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoFragment @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    BaseFragment(context, attributeSet), RecordsListener {

    /**
     * Runs before the property initializers below in declaration order, so viewCache is reset to
     * null after inflation.
     */
    init {
        inflate(context, R.layout.fragment_video, this)
    }

    private var isRecording: Boolean = false
    private var isProcessing: Boolean = false
    /**
     * Created lazily by find on the first lookup.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Stays empty until the first attach or refreshIfPathChanged call; while empty,
     * refreshIfPathChanged skips its comparison.
     */
    private var lastStoragePath: String = ""

    /**
     * Picks the stop icon while isRecording, which the last StatusEvent set, and the record icon
     * otherwise.
     */
    private fun getRecordDrawable(): Drawable {
        val drawableResource = if (isRecording) {
            R.drawable.ic_stop_white
        } else {
            R.drawable.ic_record_white
        }
        return resources.getDrawable(drawableResource)
    }

    private fun getRecords(): ArrayList<VideoRecord> {
        // The MediaStore query returns only rows owned by this package, while the legacy scan
        // lists every matching file in the save folder.
        return if (StorageUtils.isApi29OrLater()) getMediaStoreRecords() else getLegacyRecords()
    }

    private fun getLegacyRecords(): ArrayList<VideoRecord> {
        val result = ArrayList<VideoRecord>()

        val path = AppHelpers.getSaveRecordings(context)
        // listFiles gives null when the path is missing or not a directory, and an empty list is
        // then returned.
        val files = File(path).listFiles() ?: return result
        val videoFiles = ArrayList<File>()
        val videoExtensions = arrayOf(
            ".mp4",
            ".mkv",
            ".webm",
            ".avi",
            ".3gp",
            ".mov",
            ".m4v",
            ".3gpp"
        )

        for (file in files) {
            // Matching ignores case, so "clip.MP4" is accepted through ".mp4".
            val isSupported = videoExtensions.any {
                file.absolutePath.endsWith(it, true)
            }
            if (isSupported) {
                videoFiles.add(file)
            }
        }
        for (file in videoFiles) {
            val name = file.name
            // The id comes from File.hashCode, not from a MediaStore row.
            val id = file.hashCode()
            // Milliseconds become whole seconds by integer division, e.g. 5999 ms gives 5.
            val time = (file.lastModified() / 1000).toInt()
            val absolutePath = file.absolutePath
            // toInt keeps only the low 32 bits of the byte count.
            val size = file.length().toInt()
            // A null duration from the helper becomes 0.
            val duration = StorageUtils.getMediaDurationSeconds(context, file.absolutePath) ?: 0
            // Builds "widthxheight", e.g. "1920x1080"; any exception, including from
            // setDataSource, yields "Unknown".
            val resolution = try {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(file.absolutePath)
                    "${retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)}x${retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)}"
                } finally {
                    // Released in finally so the retriever is freed even when reading metadata
                    // throws.
                    retriever.release()
                }
            } catch (ignored: Exception) {
                "Unknown"
            }

            val record = VideoRecord(
                id, name, absolutePath, time, duration, size, resolution
            )

            result.add(record)
        }
        // Sorting is skipped for zero or one record, since the order cannot change.
        if (result.size > 1) {
            result.sortWith(NewestFirstComparator())
        }
        return result
    }

    @SuppressLint("InlinedApi")
    private fun getMediaStoreRecords(): ArrayList<VideoRecord> {
        val result = ArrayList<VideoRecord>()
        val projection = arrayOf(
            "_id",
            "_display_name",
            "date_added",
            "duration",
            "_size",
            "resolution"
        )
        // Every external volume is queried, and its rows are appended to the same result.
        val externalVolumes = MediaStore.getExternalVolumeNames(context)
        for (externalVolumeName in externalVolumes) {
            val collection = MediaStore.Video.Media.getContentUri(externalVolumeName)
            // Selection keeps rows whose owner_package_name equals this app's package; the
            // per-volume DESC order is redone after the loop so that all volumes merge into one
            // order.
            val cursor = context.contentResolver.query(
                collection,
                projection,
                "owner_package_name = ?",
                arrayOf(context.packageName),
                "date_added DESC"
            )
            cursor?.apply {
                if (moveToFirst()) {
                    do {
                        val id = StorageUtils.getCursorInt(this, "_id")
                        val name = StorageUtils.getCursorString(this, "_display_name")
                        val time =
                            StorageUtils.getCursorInt(this, "date_added")
                        // The column is in milliseconds, and integer division truncates, e.g. 2999
                        // gives 2.
                        var duration =
                            getLong(getColumnIndex("duration")) / 1000
                        var size =
                            StorageUtils.getCursorInt(this, "_size")
                        // Playback uses this content URI instead of a file path.
                        val uri = ContentUris.withAppendedId(collection, id.toLong())
                        var resolution = ""

                        // When reading the column throws, resolution stays "".
                        try {
                            resolution =
                                StorageUtils.getCursorString(this, "resolution")
                        } catch (e: Exception) {
                            // the resolution column may be missing
                        }

                        // The fallback rounds instead of truncating, e.g. 2500 ms becomes 2.5 and
                        // then 3; a null metadata value throws at !! and, like any other failure,
                        // gives 0.
                        if (duration == 0L) {
                            duration = try {
                                val retriever = MediaMetadataRetriever()
                                try {
                                    retriever.setDataSource(
                                        context,
                                        ContentUris.withAppendedId(collection, id.toLong())
                                    )
                                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                                        .toLong().div(1000.toDouble()).roundToLong()
                                } finally {
                                    retriever.release()
                                }
                            } catch (e: Exception) {
                                0L
                            }
                        }
                        // The fallback takes the stream's available() count, and 0 when the stream
                        // is null or opening it throws.
                        if (size == 0) {
                            size = try {
                                context.contentResolver.openInputStream(
                                    ContentUris.withAppendedId(
                                        collection,
                                        id.toLong()
                                    )
                                )?.use { it.available() } ?: 0
                            } catch (e: Exception) {
                                0
                            }
                        }
                        val record = VideoRecord(
                            id, name, uri.toString(), time, duration.toInt(), size, resolution
                        )
                        result.add(record)
                    } while (moveToNext())
                }
            }
            // Closed after each volume, whether or not any row was read.
            cursor?.close()
        }
        // Merges all volumes into one newest-first list, and a new ArrayList is returned.
        val sorted = result.sortedWith(NewestFirstComparator())
        return ArrayList(sorted)
    }

    val scroller: CustomScroller?
        get() = find(R.id.records_odadingscroller)

    fun getRecordsAdapter(): VideoRecordAdapter? {
        val list = find<CustomRecyclerView>(R.id.rv_list_of_recording)
        // Null when the list has no adapter yet or holds another adapter type.
        return if (list.adapter is VideoRecordAdapter) {
            list.adapter as VideoRecordAdapter
        } else {
            null
        }
    }

    private fun setupAdapter(
        clearCurrentRecords: Boolean
    ) {
        // Before loading, the processing card is hidden and the spinner shown.
        StorageUtils.hideView(find<CardView>(R.id.cv_processing_videos))
        find<ContentLoadingProgressBar>(R.id.clp_loading_videos).show()
        // getRecords runs off the main thread, since it does disk, provider and metadata reads.
        GlobalScope.launch {
            val records = getRecords()
            // View changes are posted to the main looper, because views may be touched only on
            // that thread.
            Handler(Looper.getMainLooper()).post {
                // While a StatusEvent reports processing, the spinner stays and the card stays
                // hidden.
                if (!isProcessing) {
                    find<ContentLoadingProgressBar>(R.id.clp_loading_videos).hide()
                    StorageUtils.showView(find<CardView>(R.id.cv_processing_videos))
                }
                val isEmpty = records.isNullOrEmpty()
                if (isEmpty) StorageUtils.showView(find<TextView>(R.id.tv_records_place_holder)) else StorageUtils.hideView(find<TextView>(R.id.tv_records_place_holder))
                if (records.isEmpty()) {
                    // The empty text differs between the MediaStore and folder sources.
                    val placeHolderId = if (StorageUtils.isApi29OrLater()) {
                        R.string.empty_video
                    } else {
                        R.string.empty_video_in_folder
                    }
                    find<TextView>(R.id.tv_records_place_holder).text = context.getString(
                        placeHolderId
                    )
                }
                val adapter = getRecordsAdapter()
                // An existing adapter is reused unless clearCurrentRecords is true; every caller
                // in this class passes false.
                if (adapter != null && !clearCurrentRecords) {
                    // The list is replaced, redrawn and its action mode ended only when the hash
                    // codes of the new and current records differ.
                    if (records.hashCode() != adapter.records.hashCode()) {
                        adapter.records = records
                        adapter.notifyDataSetChanged()
                        adapter.finishActionMode()
                    }
                    adapter.scroller?.refresh()
                } else if (context is AppCompatActivity) {
                    val recordsAdapter = VideoRecordAdapter(
                        context as AppCompatActivity,
                        records,
                        this@VideoFragment,
                        find(R.id.rv_list_of_recording),
                        find(R.id.records_odadingscroller)
                    ) { playRecord(it as VideoRecord) }
                    val size = Point()
                    recordsAdapter.activity.windowManager.defaultDisplay.getRealSize(size)
                    // Width greater than height means landscape, e.g. a 2400x1080 real size gives
                    // 4 columns, while 1080x2400 gives 2.
                    val layoutManager: GridLayoutManager = if (size.x > size.y) {
                        GridLayoutManager(recordsAdapter.activity, 4, GridLayoutManager.VERTICAL, false)
                    } else {
                        GridLayoutManager(recordsAdapter.activity, 2, GridLayoutManager.VERTICAL, false)
                    }
                    find<RecyclerView>(R.id.rv_list_of_recording).layoutManager = layoutManager
                    find<RecyclerView>(R.id.rv_list_of_recording).adapter = recordsAdapter
                }
            }
        }
    }

    /**
     * The path is a file path for the folder scan or a content URI string for MediaStore, and the
     * request code is 15.
     */
    override fun playRecord(videoRecord: VideoRecord) {
        val playIntent = Intent(context, VideoPlayerActivity::class.java)
        playIntent.putExtra("path", videoRecord.path)
        (context as AppCompatActivity).startActivityForResult(playIntent, 15)
    }

    override fun reloadList() {
        setupAdapter(false)
    }

    /**
     * The first call only stores the path, and later calls reload only when the save folder has
     * changed.
     */
    override fun refreshIfPathChanged() {
        if (lastStoragePath.isNotEmpty() && AppHelpers.getSaveRecordings(context) != lastStoragePath) {
            setupAdapter(false)
        }
        lastStoragePath = AppHelpers.getSaveRecordings(context)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun gotProgressEvent(event: ProgressEvent) {
        // Text reads like "Processing video…\n42/100", and nothing changes when isProcessing is
        // false.
        if (event.isProcessing) {
            find<TextView>(R.id.tv_processing_video).text =
                "Processing video…\n" + event.progress + "/100"
        }
    }

    /**
     * Receives DurationEvent without acting on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotDurationEvent(event: DurationEvent) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotStatusEvent(event: StatusEvent) {
        // Both flags are stored on every event, and setupAdapter later reads isProcessing.
        this.isRecording = event.isRecording
        this.isProcessing = event.isProcessing
        //Event is being ignored if we are not recording
        if (this.isRecording && event.isVideo) {
            if (this.isProcessing) {
                find<ContentLoadingProgressBar>(R.id.clp_loading_videos).show()
                StorageUtils.hideView(find<CardView>(R.id.cv_processing_videos))
            } else {
                find<ContentLoadingProgressBar>(R.id.clp_loading_videos).hide()
                StorageUtils.showView(find<CardView>(R.id.cv_processing_videos))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered before loading, so events sent while records load still reach this view.
        EventBus.getDefault().register(this)
        setupAdapter(false)
        // Resets the scroller to the top before linking it to the list.
        find<CustomScroller>(R.id.records_odadingscroller).setScrollToY(0)

        find<CustomScroller>(R.id.records_odadingscroller).setViews(
            find<CustomRecyclerView>(R.id.rv_list_of_recording), VideoPageLambda(this, 1)
        )
        // Stores the save path that refreshIfPathChanged compares against.
        lastStoragePath = AppHelpers.getSaveRecordings(context)
    }

    override fun onDetachedFromWindow() {
        // Unregistered before super, so no further events reach a detached view.
        EventBus.getDefault().unregister(this)
        return super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun recordingCompleted(event: RecordingCompletedEvent) {
        // A finished recording triggers a fresh load of the list.
        setupAdapter(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RecordsChangedEvent) {
        setupAdapter(false)
    }

    /**
     * Intentionally does nothing for this view.
     */
    override fun onStop() {}

    companion object {
        @JvmStatic
        fun refreshList(fragment: VideoFragment?) {
            fragment?.reloadList()
        }
    }

    // Looks up a child view once and caches it by id
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(
        id: Int,
    ): T {
        // The cache is built on the first call; each id is then resolved by findViewById once and
        // served from the map, and the unchecked cast throws ClassCastException where a wrong type
        // is asked for.
        if (viewCache == null) viewCache = HashMap<Int, View>()
        return viewCache!!.getOrPut(id) { findViewById(id) } as T
    }
}
