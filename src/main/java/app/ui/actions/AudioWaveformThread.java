/*
 * Decodes the audio track behind a Uri on a background thread and turns it into the waveform data
 * used by TrimActivity. run() first works out the source size. It then opens a MediaExtractor
 * through a file path, an asset file descriptor or the media store path, in that order. It feeds a
 * MediaCodec decoder and collects the output in a growing ByteBuffer, then reduces the decoded
 * 16-bit samples to one gain per 1024-sample frame. The WaveformHelper, or null on failure, is
 * stored in the activity, and a TrimLoadTask posted to the main looper gets 1 on success and 0 on
 * failure.
 */
package app.ui.actions;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qualedex.screen.internal.audio.recorder.TrimActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import app.storage.AudioLoadedEvent;
import app.storage.StorageUtils;
import audio.trim.AudioPlayer;
import audio.trim.ProgressListener;
import audio.trim.WaveformHelper;
import kotlin.text.StringsKt;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import ads.AdsHelper;

public final class AudioWaveformThread extends Thread {
    public final TrimActivity activity;
    public final Uri uri;
    /**
     * Receives read progress during decoding and can cancel the load; it is also set as the
     * WaveformHelper's progressListener.
     */
    public final TrimProgressListener progressListener;
    public final boolean showInterstitialAfterLoad;
    /**
     * Loading dialog handed on to the TrimLoadTask that reports the outcome.
     */
    public final AlertDialog dialog;

    public AudioWaveformThread(
            final TrimActivity activity,
            final Uri fileUri,
            final TrimProgressListener listener,
            final AlertDialog dialog
    ) {
        this.activity = activity;
        this.uri = fileUri;
        this.progressListener = listener;
        this.showInterstitialAfterLoad = false;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            WaveformHelper waveform = new WaveformHelper();
            waveform.progressListener = progressListener;
            MediaExtractor extractor = new MediaExtractor();

            // Size of the source file, used for progress and bitrate estimates
            int fileSize;
            // On API 29 and later, or for Uris containing document, the size comes from the
            // resolver's _size column; an empty cursor or any query failure gives 1.
            if (StorageUtils.isApi29OrLater() || StringsKt.contains(uri.toString(), "document", true)) {
                String[] projection = {"_size"};
                try {
                    Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
                    fileSize = cursor != null && cursor.moveToFirst()
                            ? cursor.getInt(cursor.getColumnIndex("_size")) : 1;
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    fileSize = 1;
                }
            } else if (StringsKt.contains(uri.toString(), "storage", true)) {
                fileSize = (int) new File(uri.getPath()).length();
            } else {
                // Otherwise the media store _data path is looked up; if it is null or the query
                // fails, the path stays empty and the size comes out as 0.
                Cursor cursor = null;
                String path = "";
                try {
                    cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow("_data");
                        cursor.moveToFirst();
                        String data = cursor.getString(columnIndex);
                        if (data != null) {
                            path = data;
                        }
                    }
                } catch (Exception e) {
                    path = "";
                }
                if (cursor != null) {
                    cursor.close();
                }
                fileSize = (int) new File(path).length();
            }
            waveform.fileSize = fileSize;

            // Try a plain file path first, then a file descriptor, then the media store path
            boolean sourceSet = false;
            // A null or file scheme means the Uri carries a direct path, so the extractor tries it
            // first; any failure is swallowed and the next way is tried.
            String scheme = uri.getScheme();
            try {
                if (scheme == null || "file".equals(scheme)) {
                    extractor.setDataSource(uri.getPath());
                    sourceSet = true;
                }
            } catch (Exception e) {
            }
            if (!sourceSet) {
                AssetFileDescriptor descriptor = null;
                try {
                    Uri sourceUri = uri;
                    // Below API 29, a Uri under the SD card root is swapped for the Uri of its
                    // DocumentFile when StorageUtils finds one.
                    if (!StorageUtils.isApi29OrLater() && StorageUtils.isUnderSdCardRoot(activity, uri.toString())) {
                        DocumentFile documentFile = StorageUtils.getSafDocumentFile(activity, uri.toString());
                        sourceUri = documentFile != null ? documentFile.getUri() : uri;
                    }
                    descriptor = activity.getContentResolver().openAssetFileDescriptor(sourceUri, "r");
                    if (descriptor != null) {
                        // A negative declared length is AssetFileDescriptor's unknown-length
                        // marker, so the whole descriptor is used; otherwise only the declared
                        // byte range from the start offset is read.
                        if (descriptor.getDeclaredLength() < 0L) {
                            extractor.setDataSource(descriptor.getFileDescriptor());
                        } else {
                            extractor.setDataSource(descriptor.getFileDescriptor(),
                                    descriptor.getStartOffset(), descriptor.getDeclaredLength());
                        }
                        sourceSet = true;
                    }
                } catch (SecurityException | IOException e) {
                    // falls back to the media store path below
                } finally {
                    // The descriptor is closed whether or not setDataSource succeeded.
                    if (descriptor != null) {
                        descriptor.close();
                    }
                }
            }
            // Last way in: the _data column of the media store row.
            if (!sourceSet) {
                String[] projection = {"_data"};
                Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
                String path = "";
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            cursor.moveToFirst();
                            String data = cursor.getString(cursor.getColumnIndex(projection[0]));
                            if (data != null) {
                                path = data;
                                try {
                                    cursor.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        cursor.close();
                    }
                }
                new File(path);
                // Without storage permission the user gets a toast and no path is tried, so
                // sourceSet stays false.
                if (!StorageUtils.isPermissionGranted(1, activity)) {
                    StorageUtils.showToast(Toast.LENGTH_SHORT, activity, "Please allow storage permission to continue");
                } else if (!path.equals("")) {
                    try {
                        extractor.setDataSource(path);
                        sourceSet = true;
                    } catch (Exception e) {
                    }
                }
            }

            // No source could be opened: the helper is dropped and the failure path further down
            // runs.
            if (!sourceSet) {
                waveform = null;
                extractor.release();
            } else {
                int trackCount = extractor.getTrackCount();
                MediaFormat format = null;
                int trackIndex;
                // Picks the first track whose MIME type starts with audio/; trackIndex equals
                // trackCount afterwards only when none matched.
                for (trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                    format = extractor.getTrackFormat(trackIndex);
                    if (format.getString("mime").startsWith("audio/")) {
                        extractor.selectTrack(trackIndex);
                        break;
                    }
                }
                if (trackIndex != trackCount) {
                    waveform.channels = format.getInteger("channel-count");
                    waveform.sampleRate = format.getInteger("sample-rate");
                    int expectedSamples;
                    if (format.containsKey("durationUs")) {
                        // Duration in microseconds times the sample rate, rounded: 3,000,000 us at
                        // 44,100 Hz gives 132,300 samples per channel. Zero means the loop test
                        // below sets no sample limit.
                        expectedSamples = (int) (format.getLong("durationUs") / 1E06F * waveform.sampleRate + 0.5F);
                    } else {
                        expectedSamples = 0;
                    }
                    // The decoder is created for the track's MIME type and configured with the
                    // track's own format, with no surface or crypto.
                    MediaCodec codec = MediaCodec.createDecoderByType(format.getString("mime"));
                    codec.configure(format, null, null, 0);
                    codec.start();
                    // Uses the array form of the codec buffers; the output array is refreshed when
                    // the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
                    ByteBuffer[] inputBuffers = codec.getInputBuffers();
                    ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    // Starts with 1 MiB for decoded PCM and grows on demand below.
                    waveform.decodedBytes = ByteBuffer.allocate(1048576);
                    // Reusable copy buffer, reallocated only when an output is larger than any
                    // seen before.
                    byte[] chunk = null;
                    boolean inputDone = false;
                    boolean firstSample = true;
                    int totalSize = 0;
                    int chunkSize = 0;
                    while (true) {
                        // Both dequeue calls wait at most 500 microseconds, so each pass feeds
                        // input and then drains output.
                        int inputIndex = codec.dequeueInputBuffer(500L);
                        if (!inputDone && inputIndex >= 0) {
                            int sampleSize = extractor.readSampleData(inputBuffers[inputIndex], 0);
                            if (firstSample
                                    && ("audio/mp4a-latm".equals(format.getString("mime")) && sampleSize == 2)) {
                                // Skip the two-byte header that some AAC files start with
                                extractor.advance();
                                // The skipped header bytes still count toward progress.
                                totalSize += sampleSize;
                            } else if (sampleSize < 0) {
                                // A negative sample size means the extractor is exhausted; an
                                // empty buffer flagged end-of-stream tells the decoder to flush.
                                codec.queueInputBuffer(inputIndex, 0, 0, -1L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                                extractor.advance();
                                totalSize += sampleSize;
                                ProgressListener listener = waveform.progressListener;
                                if (listener != null) {
                                    // Share of source bytes fed so far, e.g. 1,000,000 of
                                    // 4,000,000 gives 0.25.
                                    float progress = (float) totalSize / waveform.fileSize;
                                    // A false return cancels: the extractor and codec are released
                                    // here and the loop ends.
                                    // The load ends with it: nothing is handed to the activity.
                                    if (!((TrimProgressListener) listener).onProgress(progress)) {
                                        extractor.release();
                                        codec.stop();
                                        codec.release();
                                        return;
                                    }
                                }
                            }
                            // Only the very first read is checked for the AAC header.
                            firstSample = false;
                        }
                        int outputIndex = codec.dequeueOutputBuffer(info, 500L);
                        boolean outOfMemory = false;
                        if (outputIndex >= 0 && info.size > 0) {
                            int size = info.size;
                            if (chunkSize < size) {
                                chunk = new byte[size];
                                chunkSize = size;
                            }
                            outputBuffers[outputIndex].get(chunk, 0, size);
                            outputBuffers[outputIndex].clear();
                            if (waveform.decodedBytes.remaining() < info.size) {
                                // Grow the buffer, estimating the final size from the progress so far
                                int position = waveform.decodedBytes.position();
                                // Estimate: decoded size so far scaled by source size over bytes
                                // read, plus 20%. With fileSize 4,000,000, totalSize 1,000,000 and
                                // position 10,000,000 this asks for 48,000,000 bytes.
                                int newSize = (int) (waveform.fileSize * 1.0 / totalSize * position * 1.2);
                                // The new buffer must leave room for this output plus 5 MiB; if
                                // the estimate leaves less, it is sized to exactly position +
                                // info.size + 5 MiB.
                                if (newSize - position < info.size + 5242880) {
                                    newSize = info.size + position + 5242880;
                                }
                                // Allocation is retried up to ten times on OutOfMemoryError; if
                                // all fail, this output is not appended and the loop ends with
                                // what was decoded before it.
                                int attempts = 10;
                                ByteBuffer newBuffer = null;
                                while (attempts > 0) {
                                    try {
                                        newBuffer = ByteBuffer.allocate(newSize);
                                        break;
                                    } catch (OutOfMemoryError e) {
                                        attempts--;
                                    }
                                }
                                if (attempts == 0) {
                                    outOfMemory = true;
                                } else {
                                    // rewind leaves the old limit at capacity, so the whole old
                                    // buffer is copied; the new one is always larger because the
                                    // free space was below info.size. The position is then set
                                    // back to the end of the real data.
                                    waveform.decodedBytes.rewind();
                                    newBuffer.put(waveform.decodedBytes);
                                    waveform.decodedBytes = newBuffer;
                                    newBuffer.position(position);
                                }
                            }
                            if (!outOfMemory) {
                                waveform.decodedBytes.put(chunk, 0, info.size);
                                try {
                                    codec.releaseOutputBuffer(outputIndex, false);
                                } catch (Exception e) {
                                }
                            }
                        } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // The legacy output array is replaced when the codec reports a new
                            // set.
                            outputBuffers = codec.getOutputBuffers();
                        }
                        // Keeps decoding until end of stream, a failed allocation, or the decoded
                        // samples per channel reaching the duration estimate. Bytes divide by
                        // channels * 2 because each sample is two bytes: 176,400 bytes of stereo
                        // are 44,100 samples.
                        if (!outOfMemory && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
                                && (expectedSamples == 0
                                || waveform.decodedBytes.position() / (waveform.channels * 2) < expectedSamples)) {
                            continue;
                        }
                        waveform.numSamples = waveform.decodedBytes.position() / (waveform.channels * 2);
                        waveform.decodedBytes.rewind();
                        // The bytes are read from the start as little-endian shorts;
                        // decodedSamples is a view sharing the same storage.
                        waveform.decodedBytes.order(ByteOrder.LITTLE_ENDIAN);
                        waveform.decodedSamples = waveform.decodedBytes.asShortBuffer();
                        float bits = waveform.fileSize * 8;
                        // Average bitrate in kbit/s: source bits over duration in seconds.
                        // 4,000,000 bytes and 4,410,000 samples at 44,100 Hz (100 s) give 320.
                        waveform.avgBitrate = (int) ((float) waveform.sampleRate / waveform.numSamples * bits / 1000);
                        extractor.release();
                        codec.stop();
                        codec.release();
                        // Split the samples into frames of 1024 and keep the peak level of each
                        waveform.numFrames = waveform.numSamples / 1024;
                        // A partial last frame still counts: 4,410,000 samples give 4,306 full
                        // frames plus one, 4,307.
                        if (waveform.numSamples % 1024 != 0) {
                            waveform.numFrames++;
                        }
                        waveform.frameGains = new int[waveform.numFrames];
                        waveform.frameLens = new int[waveform.numFrames];
                        waveform.frameOffsets = new int[waveform.numFrames];
                        // Integer math first: 320 kbit/s gives 40,000 bytes per second.
                        float bytesPerSecond = waveform.avgBitrate * 1000 / 8;
                        float samplesPerFrame = 1024;
                        // Source bytes per frame: 1024 / 44,100 * 40,000 = 928.8, truncated to
                        // 928; every frame gets this same length.
                        int frameLen = (int) (samplesPerFrame / waveform.sampleRate * bytesPerSecond);
                        for (int frame = 0; frame < waveform.numFrames; frame++) {
                            // Each of the 1024 positions averages the absolute values of its
                            // channels, and the frame keeps the largest average; stereo samples
                            // 1000 and -3000 average to 2000.
                            int gain = -1;
                            for (int j = 0; j < 1024; j++) {
                                int channels = waveform.channels;
                                int value = 0;
                                for (int k = 0; k < channels; k++) {
                                    // Once the view has no samples left, the missing ones add
                                    // nothing to the sum.
                                    if (waveform.decodedSamples.remaining() > 0) {
                                        value = Math.abs(waveform.decodedSamples.get()) + value;
                                    }
                                }
                                value = value / waveform.channels;
                                if (gain < value) {
                                    gain = value;
                                }
                            }
                            // The stored gain is the square root of that peak: 2000 becomes 44 and
                            // full scale 32768 becomes 181.
                            waveform.frameGains[frame] = (int) Math.sqrt(gain);
                            waveform.frameLens[frame] = frameLen;
                            float offsetBytes = bytesPerSecond * frame;
                            // Offset in source bytes from the unrounded per-frame length: frame 2
                            // with the numbers above is 1024 / 44,100 * 80,000 = 1857, not 2 *
                            // 928.
                            waveform.frameOffsets[frame] = (int) (samplesPerFrame / waveform.sampleRate * offsetBytes);
                        }
                        // Rewound so later readers of decodedSamples start at the first sample.
                        waveform.decodedSamples.rewind();
                        break;
                    }
                } else {
                    // With no audio track the load is abandoned; TrimLoadTask reports it and tells
                    // the user.
                    waveform = null;
                    extractor.release();
                }
            }

            // Stored on the activity before the outcome is posted; on failure this stores null.
            activity.waveformHelper = waveform;
            AlertDialog loadingDialog = dialog;
            if (waveform == null) {
                // Code 0 reports the failure on the main thread, and the activity is finished
                // straight from this thread.
                new Handler(Looper.getMainLooper()).post(new TrimLoadTask(loadingDialog, activity, uri, 0));
                activity.finish();
                return;
            }
            try {
                // Any previous player is stopped and its track released; errors are ignored, so
                // the new player is created regardless.
                AudioPlayer player = activity.audioPlayer;
                if (player != null) {
                    player.stop();
                    player.track.release();
                }
                activity.audioPlayer = null;
            } catch (Exception e) {
            }

            // The new player reads from the helper just stored on the activity.
            activity.audioPlayer = new AudioPlayer(activity.waveformHelper);
            // Code 1 reports success on the main thread, and AudioLoadedEvent goes to EventBus
            // subscribers.
            new Handler(Looper.getMainLooper()).post(new TrimLoadTask(loadingDialog, activity, uri, 1));
            EventBus.getDefault().post(new AudioLoadedEvent());
            // While the activity is still flagged as loading, a TrimUpdateRunnable with code 3 is
            // queued on its handler, if it has one.
            if (activity.isLoading) {
                TrimUpdateRunnable task = new TrimUpdateRunnable(activity, 3);
                Handler handler = activity.handler;
                if (handler != null) {
                    handler.post(task);
                }
            }

            if (showInterstitialAfterLoad) {
                AdsHelper.showInterstitial(activity);
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions from the media APIs propagate unchanged
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call and the cast is unchecked, so the original
     * Throwable is thrown without wrapping; the RuntimeException return type only lets the caller
     * write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
