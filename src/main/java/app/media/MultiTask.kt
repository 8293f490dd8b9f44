package app.media

import android.content.ContentValues
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.ViewModelStoreOwner
import app.audio.list.RecordListAdapter
import app.audio.list.VideoRecordAdapter
import app.filebrowser.FileBrowser
import app.settings.AppHelpers
import app.storage.StorageUtils
import utils.AppUtils
import com.qualedex.screen.internal.audio.recorder.MainActivity
import com.qualedex.screen.internal.audio.recorder.R
import com.qualedex.screen.internal.audio.recorder.VideoTrimmerActivity
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment
import com.qualedex.screen.internal.audio.recorder.ui.view.Odading
import java.io.File
import java.nio.ByteBuffer
import kotlin.jvm.internal.Lambda

/**
 * A single no-argument callable whose kind selects the action; target must be the type that the
 * chosen branch casts it to.
 */
class MultiTask(val target: Any?, val kind: Int) :
    Lambda<Unit>(0), () -> Unit {

    fun perform() {
        when (kind) {
            3 -> {
                val activity = target as MainActivity
                activity.showInfoDialog()
            }
            4 -> { // trim video
                var selectedVideoPath: String?

                val timestamp: String = StorageUtils.getCurrentTimestampName()
                val destPath = "${timestamp}_Trim.mp4"
                val trimmerActivity = target as VideoTrimmerActivity

                if (StorageUtils.isApi29OrLater()) {
                    var outputDir: Uri
                    try {
                        outputDir =
                            MediaStore.Video.Media.getContentUri(AppHelpers.getStorageVolume(target))
                    } catch (e: Exception) {
                        // When the saved directory cannot be turned into a content URI, the first
                        // external volume is used and stored as the new save directory.
                        val volumeNames = MediaStore.getExternalVolumeNames(trimmerActivity)
                        outputDir = MediaStore.Video.Media.getContentUri(volumeNames.elementAt(0))
                        val volume =
                            MediaStore.getExternalVolumeNames(trimmerActivity).elementAt(0)
                        AppHelpers.setSaveDirectoryQAbove(trimmerActivity, volume)
                        StorageUtils.showToast(
                            Toast.LENGTH_SHORT,
                            trimmerActivity,
                            "Saved in Internal Storage"
                        )
                    }

                    // Add metadata to media
                    val values = ContentValues()
                    values.put(MediaStore.Video.Media.DATA, "$outputDir/$destPath")
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, destPath)
                    values.put(MediaStore.Video.Media.TITLE, destPath)
                    values.put("mime_type", StorageUtils.getMimeType(destPath))

                    val contentResolver = target.contentResolver

                    try {
                        selectedVideoPath = contentResolver.insert(outputDir, values)?.toString()
                    } catch (e: Exception) {
                        AppUtils.logException(trimmerActivity, e)
                        selectedVideoPath = null
                    }
                } else {
                    val recDir = AppHelpers.getSaveRecordings(trimmerActivity)
                    val recordDir = File(recDir)
                    if (!recordDir.exists()) {
                        // File.mkdir creates only the last directory level. A missing parent is
                        // not created.
                        recordDir.mkdir()
                    }
                    selectedVideoPath = "${recordDir.absolutePath}/$destPath"
                }

                trimmerActivity.outputPath = selectedVideoPath
                // A null or empty output path ends the activity before any extractor or muxer is
                // created.
                if (selectedVideoPath == null || selectedVideoPath.isEmpty()) {
                    val errorMsg = trimmerActivity.getString(R.string.an_error_occurred)
                    StorageUtils.showToast(Toast.LENGTH_SHORT, trimmerActivity, errorMsg)
                    trimmerActivity.finish()
                    return
                }
                val inUriStr = trimmerActivity.videoUri.toString()
                val outUriStr = trimmerActivity.outputPath!!
                val startSeconds = trimmerActivity.binding.videoTrimmer.startPosition
                val endSeconds = trimmerActivity.binding.videoTrimmer.endPosition
                val videoRotation = trimmerActivity.rotation

                /* ---------- remux without touching pixels ---------- */
                val listener = UiCallback(trimmerActivity, 2)
                val extractor = MediaExtractor()
                try {
                    VideoTrimmerActivity.setExtractorSource(extractor, trimmerActivity, Uri.parse(inUriStr))
                } catch (e: Exception) {
                    extractor.release()
                    throw e
                }
                val trackCount = extractor.trackCount

                val muxer: MediaMuxer
                var pfdOut: ParcelFileDescriptor? = null

                try {
                    if (StorageUtils.isApi29OrLater()) {
                        val contentResolver = trimmerActivity.contentResolver
                        val outputUri = Uri.parse(outUriStr)
                        pfdOut = contentResolver.openFileDescriptor(outputUri, "w")!!
                        muxer = MediaMuxer(pfdOut.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                    } else if (StorageUtils.isUnderSdCardRoot(trimmerActivity, outUriStr) && StorageUtils.isApi26OrLater()) {
                        val sdCardRoot = StorageUtils.getRootFolderPath(outUriStr)
                        val parentDirectory = StorageUtils.getSafDocumentFile(trimmerActivity, sdCardRoot)
                        val outputFile = parentDirectory?.findFile(StorageUtils.getRelativeSegment(outUriStr))
                            ?: parentDirectory?.createFile(StorageUtils.getMimeType(outUriStr), StorageUtils.getRelativeSegment(outUriStr))
                        val contentResolver = trimmerActivity.contentResolver
                        val outputUri = outputFile!!.uri
                        pfdOut = contentResolver.openFileDescriptor(outputUri, "w")!!
                        muxer = MediaMuxer(pfdOut.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                    } else {
                        muxer = MediaMuxer(outUriStr, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                    }
                } catch (e: Exception) {
                    // Neither the extractor nor an opened descriptor is left open when the output
                    // cannot be opened.
                    extractor.release()
                    pfdOut?.close()
                    throw e
                }

                var success = true

                try {
                    val trackMap = HashMap<Int, Int>(trackCount)
                    var maxBufSize = -1

                    // Only tracks whose mime starts with "audio/" or "video/" are selected and
                    // added to the muxer; other tracks are neither read nor written.
                    for (i in 0..<trackCount) {
                        val fmt = extractor.getTrackFormat(i)
                        val mime = fmt.getString(MediaFormat.KEY_MIME)!!
                        if (mime.startsWith("audio/") || mime.startsWith("video/")) {
                            extractor.selectTrack(i)
                            val dst = muxer.addTrack(fmt)
                            trackMap[i] = dst
                            if (fmt.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                                val newSize = fmt.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                                if (newSize > maxBufSize) maxBufSize = newSize
                            }
                        }
                    }
                    // No selected track declared KEY_MAX_INPUT_SIZE, so a fixed 1 MiB buffer
                    // is used instead.
                    if (maxBufSize < 0) maxBufSize = 1024 * 1024

                    muxer.setOrientationHint(videoRotation)
                    if (startSeconds > 0) {
                        extractor.seekTo(startSeconds * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                    }

                    // One buffer is shared by all tracks, sized to the largest declared input
                    // size. For example, a video track declaring 1048576 and an audio track
                    // declaring 4096 give a 1048576-byte buffer.
                    val buf = ByteBuffer.allocate(maxBufSize)
                    val info = MediaCodec.BufferInfo()

                    // MediaMuxer only accepts addTrack and setOrientationHint before start, so
                    // every track must be registered and the rotation set before this call.
                    muxer.start()
                    while (true) {
                        info.offset = 0
                        // Each sample is read into the buffer from its start.
                        buf.clear()
                        info.size = extractor.readSampleData(buf, 0)
                        // A negative size from readSampleData means no samples remain; the size is
                        // reset to 0 so the BufferInfo is never left negative.
                        if (info.size < 0) { info.size = 0; break }
                        info.presentationTimeUs = extractor.sampleTime
                        if (endSeconds > 0 && info.presentationTimeUs > endSeconds * 1000) break
                        info.flags = extractor.sampleFlags
                        // Only audio and video tracks were selected on the extractor, and each
                        // selected index has an entry in trackMap, so the lookup is expected to
                        // find a destination track.
                        val dstTrack = trackMap[extractor.sampleTrackIndex]!!
                        muxer.writeSampleData(dstTrack, buf, info)
                        extractor.advance()
                    }
                    muxer.stop()
                } catch (e: IllegalStateException) {
                    StorageUtils.showErrorToast(trimmerActivity, "Cannot trim video")
                    AppUtils.logException(trimmerActivity, e)
                    success = false
                } finally {
                    // Both the extractor and the muxer are released whether or not trimming
                    // succeeded.
                    extractor.release()
                    muxer.release()
                    // Closed once the muxer is done with it.
                    pfdOut?.close()
                }
                // Reached with false only after an IllegalStateException; any other exception
                // leaves this method before the listener runs.
                listener.invoke(success)
            }
            5 -> {
                val adapter = target as RecordListAdapter
                adapter.finishActionMode()
                (adapter.refreshListener as AudioFragment).refreshRecordings()
            }
            6 -> {
                val adapter = target as VideoRecordAdapter
                adapter.finishActionMode()
                (adapter.refreshListener as VideoFragment).reloadList()
            }
            7 -> {
                val breadcrumb = target as Odading
                // Caps the view's maximum width at its current measured width.
                breadcrumb.maxWidth = breadcrumb.width
            }
            8 -> {
                val browser = target as FileBrowser
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                if (intent.resolveActivity(browser.activity.packageManager) == null) {
                    // If no activity handles the tree picker as it is, a wildcard type is added
                    // and the intent is checked again below.
                    intent.type = "*/*"
                }
                val hostActivity = browser.activity
                if (intent.resolveActivity(hostActivity.packageManager) != null) {
                    // request code for the document tree picker
                    hostActivity.startActivityForResult(intent, 11)
                } else {
                    StorageUtils.showToastResource(hostActivity, R.string.unknown_error, Toast.LENGTH_SHORT)
                }
            }
            else -> {
                val editText = target as EditText
                // Puts the cursor after the last character of the current text.
                editText.setSelection(editText.text.toString().length)
            }
        }
    }

    /* ---------- dispatch ---------- */

    override fun invoke() {
        perform()
    }

    /* Left out of the build as the first commit has them: kinds 0 to 2 are library internals
     * (DataStore's file checks, the SavedStateHandlesVM lookup) that nothing here starts, and
     * invoke returned their values.
    fun resolveFile(): File {
        return when (kind) {
            0 -> {
                val t = target as FileDataStore
                val file = t.fileProvider()
                val absolutePath = file.absolutePath
                // The lock makes the check and the add one step, so two stores on the same
                // absolute path cannot both register. A second one fails with
                // IllegalStateException.
                synchronized(FileDataStore.lock) {
                    val activeFiles = FileDataStore.activeFiles
                    check(!activeFiles.contains(absolutePath)) {
                        "There are multiple DataStores active for the same file: $file. You should" +
                            " either maintain your DataStore as a singleton or confirm that there" +
                            " is no two DataStore's active on the same file (by confirming that" +
                            " the scope is cancelled)."
                    }
                    activeFiles.add(absolutePath)
                }
                file
            }
            else -> {
                val t = target as () -> Any?
                val file = t() as File
                // The last dot in the name decides the extension. A name with no dot gives an
                // empty extension and fails the check.
                check(file.name.substringAfterLast('.', "") == "preferences_pb") {
                    "File extension for file: $file does not match required extension for Preferences" +
                        " file: preferences_pb"
                }
                file
            }
        }
    }

    override fun invoke(): Any {
        // Kinds 0 to 2 return a value, and every other kind runs perform and returns Unit.
        return when (kind) {
            0 -> resolveFile()
            1 -> resolveFile()
            2 -> {
                val owner = target as ViewModelStoreOwner
                val initializers = ArrayList<InitializerEntry>()
                initializers.add(InitializerEntry(SavedStateHandlesVM::class.java))
                val factory = InitializerFactory(*initializers.toTypedArray())
                // The view model is looked up under a fixed key, so repeated calls on the same
                // owner use the same stored entry.
                ModelProvider(owner, factory)
                    .obtain(SavedStateHandlesVM::class.java, "androidx.lifecycle.internal.SavedStateHandlesVM") as SavedStateHandlesVM
            }
            else -> {
                perform()
                Unit
            }
        }
    }
    */
}
