/*
 * A coroutine body that copies the first track of a video source and the first track of an audio
 * source into a single output container through a MediaMuxer. It writes to outputUri or, when that
 * cannot be opened, to a newly inserted MediaStore video row. Video samples are copied first and
 * fill progress 0–50, then audio samples fill 50–100, posted as ProgressEvent at most about every
 * 500 ms. When the muxer stops cleanly, the two source rows are deleted by id. Every outcome is
 * passed to an ItemBinder as a Boolean with an optional Throwable.
 */
package app.floating;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import app.media.MuxerFactory;
import app.settings.AppHelpers;
import app.storage.ProgressEvent;
import app.storage.StorageUtils;
import utils.AppUtils;

import java.nio.ByteBuffer;
import java.util.Set;

public final class MergeAudioVideo extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InternalService service;
    /**
     * All three are content URIs resolved through the service's ContentResolver.
     */
    public final Uri audioUri, videoUri, outputUri;

    public MergeAudioVideo(final InternalService service, Uri audioUri, final Uri videoUri, final Uri outputUri, final Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.audioUri = audioUri;
        this.videoUri = videoUri;
        this.outputUri = outputUri;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Makes a new instance with the same three URIs, bound to the given continuation.
        return new MergeAudioVideo(this.service, audioUri, videoUri, outputUri, continuation);
    }

    @Override
    public final Object invoke(final Object scope, final Object continuation) {
        // Runs the whole merge synchronously on the calling thread.
        MergeAudioVideo task = (MergeAudioVideo) this.create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        Context context = this.service;
        // Every exit path below calls this with TRUE or FALSE and the error, if there is one.
        ItemBinder callback = new ItemBinder(context, 0, this.outputUri);
        try {
            MediaExtractor videoExtractor = new MediaExtractor();
            ParcelFileDescriptor videoDescriptor;
            try {
                // A failure while opening or attaching the video source is reported right away as
                // FALSE with that error.
                videoDescriptor = context.getContentResolver().openFileDescriptor(videoUri, "r");
                videoExtractor.setDataSource(videoDescriptor.getFileDescriptor());
            } catch (Exception openError) {
                callback.invoke(Boolean.FALSE, openError);
                return Unit.INSTANCE;
            }
            // Only selected tracks are returned by readSampleData, and track 0 of the video source
            // is taken to be the video.
            videoExtractor.selectTrack(0);
            MediaExtractor audioExtractor = new MediaExtractor();
            ParcelFileDescriptor audioDescriptor;
            try {
                audioDescriptor = context.getContentResolver().openFileDescriptor(audioUri, "r");
            } catch (Exception openError) {
                videoExtractor.release();
                audioExtractor.release();
                videoDescriptor.close();
                callback.invoke(Boolean.FALSE, openError);
                return Unit.INSTANCE;
            }
            // A failure here is not caught locally and reaches the outer catch.
            audioExtractor.setDataSource(audioDescriptor.getFileDescriptor());
            ParcelFileDescriptor outputDescriptor;
            try {
                outputDescriptor = context.getContentResolver().openFileDescriptor(outputUri, "w");
            } catch (Exception openError) {
                // The output uri cannot be opened, so a new video entry is created instead
                Uri contentUri;
                try {
                    // If the configured volume fails, the first external volume is used instead
                    // and is saved back through setSaveDirectoryQAbove.
                    contentUri = MediaStore.Video.Media.getContentUri(AppHelpers.getStorageVolume(context));
                } catch (Exception volumeError) {
                    Set<String> externalVolumeNames = MediaStore.getExternalVolumeNames(context);
                    contentUri = MediaStore.Video.Media.getContentUri((String) CollectionsKt.elementAt(externalVolumeNames, 0));
                    Set<String> volumeNames = MediaStore.getExternalVolumeNames(context);
                    Object volumeName = CollectionsKt.elementAt(volumeNames, 0);
                    AppHelpers.setSaveDirectoryQAbove(context, (String) volumeName);
                }
                // The new row is named with a timestamp plus ".mp4", and its MIME type is derived
                // from that name.
                String name = StorageUtils.getTimestampName(System.currentTimeMillis()).concat(".mp4");
                ContentValues values = new ContentValues();
                values.put("_display_name", name);
                values.put("title", name);
                values.put("mime_type", StorageUtils.getMimeType(name));
                Uri uri;
                try {
                    uri = context.getContentResolver().insert(contentUri, values);
                } catch (Exception insertError) {
                    AppUtils.logException(context, insertError);
                    uri = null;
                }
                // With a null descriptor, the muxer setup just below throws, and the outer catch
                // reports FALSE.
                if (uri == null) {
                    String string = context.getString(R.string.unknown_error);
                    StorageUtils.showToast(0, context, string);
                    outputDescriptor = null;
                } else {
                    outputDescriptor = context.getContentResolver().openFileDescriptor(uri, "w");
                }
            }

            // Tracks have to be added before muxer.start, so both addTrack calls come first.
            MediaMuxer muxer = MuxerFactory.create(outputDescriptor.getFileDescriptor());
            MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
            int videoTrack = muxer.addTrack(videoFormat);
            // This duration in microseconds is the divisor for the video half of the progress.
            long videoDuration = videoFormat.getLong("durationUs");
            // An audio source with no tracks gives audioTrack -1 and audioDuration -1, and that
            // skips the audio phase entirely.
            if (audioExtractor.getTrackCount() > 0) {
                audioExtractor.selectTrack(0);
            }
            MediaFormat audioFormat;
            if (audioExtractor.getTrackCount() > 0) {
                audioFormat = audioExtractor.getTrackFormat(0);
            } else {
                audioFormat = null;
            }
            int audioTrack;
            if (audioFormat != null) {
                audioTrack = muxer.addTrack(audioFormat);
            } else {
                audioTrack = -1;
            }
            long audioDuration;
            if (audioTrack != -1) {
                audioDuration = audioFormat.getLong("durationUs");
            } else {
                audioDuration = -1L;
            }
            // A 1 MiB buffer holds one sample per read; a read that throws is retried below with
            // larger buffers.
            ByteBuffer videoBuffer = ByteBuffer.allocate(1048576);
            ByteBuffer audioBuffer = ByteBuffer.allocate(1048576);
            MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
            long progress = 0L;
            // Both extractors start from their first sync sample.
            videoExtractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioExtractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            try {
                // If start fails, every resource opened so far is released before FALSE is
                // reported.
                muxer.start();
            } catch (Exception startError) {
                muxer.release();
                videoExtractor.release();
                audioExtractor.release();
                outputDescriptor.close();
                videoDescriptor.close();
                audioDescriptor.close();
                callback.invoke(Boolean.FALSE, startError);
                return Unit.INSTANCE;
            }
            long lastUpdate = System.currentTimeMillis();
            // Listeners receive 0 before any sample is written.
            EventBus.getDefault().post(new ProgressEvent(0L, true));
            boolean videoDone = false;
            // Each pass copies one video sample until the video read returns a negative size,
            // which sets videoDone; the pass after that copies all audio and finishes.
            while (true) {
                if (videoDone) {
                    if (audioDuration != -1L) {
                        boolean audioDone = false;
                        while (!audioDone) {
                            // The retries step through 2 MiB and 3 MiB heap buffers, then a 2 MiB
                            // direct buffer; if that last read throws, the outer catch reports
                            // FALSE.
                            audioInfo.offset = 0;
                            // A failed read is retried with larger buffers
                            try {
                                audioInfo.size = audioExtractor.readSampleData(audioBuffer, 0);
                            } catch (Exception firstError) {
                                AppUtils.logCount(1, context, "convert_audio_error_count");
                                AppUtils.logException(context, firstError);
                                audioBuffer = ByteBuffer.allocate(2097152);
                                try {
                                    audioInfo.size = audioExtractor.readSampleData(audioBuffer, 0);
                                } catch (Exception secondError) {
                                    AppUtils.logCount(2, context, "convert_audio_error_count");
                                    AppUtils.logException(context, secondError);
                                    audioBuffer = ByteBuffer.allocate(3145728);
                                    try {
                                        audioInfo.size = audioExtractor.readSampleData(audioBuffer, 0);
                                    } catch (Exception thirdError) {
                                        AppUtils.logCount(3, context, "convert_audio_error_count");
                                        AppUtils.logException(context, thirdError);
                                        audioBuffer = ByteBuffer.allocateDirect(2097152);
                                        audioInfo.size = audioExtractor.readSampleData(audioBuffer, 0);
                                    }
                                }
                            }
                            // videoInfo.size was set to 0 when the video ended, so only the audio
                            // size decides here; readSampleData returns a negative size at the end
                            // of the track.
                            if (videoInfo.size >= 0 && audioInfo.size >= 0) {
                                // The audio track fills the second half of the progress
                                if (progress != 50 + audioExtractor.getSampleTime() * 100 / audioDuration / 2) {
                                    progress = 50 + 100 * audioExtractor.getSampleTime() / audioDuration / 2;
                                    if (System.currentTimeMillis() - lastUpdate >= 500L) {
                                        // lastUpdate moves forward by 500 rather than to the
                                        // current time, so after a long gap each new progress
                                        // value is posted until it catches up.
                                        lastUpdate += 500L;
                                        EventBus.getDefault().post(new ProgressEvent(progress, true));
                                    }
                                }
                                // Source timestamps and sync flags are copied as they are, so the
                                // output keeps the original timing.
                                audioInfo.presentationTimeUs = audioExtractor.getSampleTime();
                                audioInfo.flags = audioExtractor.getSampleFlags();
                                if (audioTrack != -1) {
                                    muxer.writeSampleData(audioTrack, audioBuffer, audioInfo);
                                    audioExtractor.advance();
                                    continue;
                                }
                            } else {
                                // A negative size marks the end of the audio; it is reset to 0 and
                                // the loop ends.
                                audioInfo.size = 0;
                            }
                            audioDone = true;
                        }
                    }
                    // The extractors and descriptors are closed before muxer.stop finalizes the
                    // output.
                    videoExtractor.release();
                    audioExtractor.release();
                    outputDescriptor.close();
                    videoDescriptor.close();
                    audioDescriptor.close();
                    // A stop failure leaves no playable output and sends FALSE; a release failure
                    // is swallowed.
                    boolean finished = false;
                    try {
                        muxer.stop();
                        finished = true;
                        // Only a finished output replaces the sources:
                        // The source rows are removed from the media store by their id
                        String videoPath = videoUri.toString();
                        String videoTable = videoPath.substring(0, videoPath.lastIndexOf("/"));
                        String[] videoArgs = new String[1];
                        videoArgs[0] = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                        ContentResolver contentResolver = context.getContentResolver();
                        contentResolver.delete(Uri.parse(videoTable), "_id = ?", videoArgs);
                        String audioPath = audioUri.toString();
                        String audioTable = audioPath.substring(0, audioPath.lastIndexOf("/"));
                        String[] audioArgs = new String[1];
                        audioArgs[0] = audioPath.substring(audioPath.lastIndexOf("/") + 1);
                        ContentResolver audioResolver = context.getContentResolver();
                        audioResolver.delete(Uri.parse(audioTable), "_id = ?", audioArgs);
                    } catch (Exception ignored) {
                    }
                    try {
                        muxer.release();
                    } catch (Exception ignored) {
                    }
                    // If stop throws, FALSE is sent with no error attached; if stop succeeds but a
                    // row deletion throws, the result is still TRUE and the later deletion is
                    // skipped.
                    if (!finished) {
                        callback.invoke(Boolean.FALSE, null);
                        return Unit.INSTANCE;
                    }
                    callback.invoke(Boolean.TRUE, null);
                    return Unit.INSTANCE;
                }
                // Video phase: one sample is read per pass into videoBuffer.
                videoInfo.offset = 0;
                // A failed read is retried with larger buffers
                try {
                    videoInfo.size = videoExtractor.readSampleData(videoBuffer, 0);
                } catch (Exception firstError) {
                    AppUtils.logCount(1, context, "convert_audio_error_count");
                    AppUtils.logException(context, firstError);
                    videoBuffer = ByteBuffer.allocate(2097152);
                    try {
                        videoInfo.size = videoExtractor.readSampleData(videoBuffer, 0);
                    } catch (Exception secondError) {
                        AppUtils.logCount(2, context, "convert_audio_error_count");
                        AppUtils.logException(context, secondError);
                        videoBuffer = ByteBuffer.allocate(3145728);
                        try {
                            videoInfo.size = videoExtractor.readSampleData(videoBuffer, 0);
                        } catch (Exception thirdError) {
                            AppUtils.logCount(3, context, "convert_audio_error_count");
                            AppUtils.logException(context, thirdError);
                            videoBuffer = ByteBuffer.allocateDirect(2097152);
                            videoInfo.size = videoExtractor.readSampleData(videoBuffer, 0);
                        }
                    }
                }
                // During the video phase audioInfo.size is still 0, as BufferInfo starts it, so
                // only the video size decides.
                if (videoInfo.size >= 0 && audioInfo.size >= 0) {
                    // The video track fills the first half of the progress
                    if (progress != videoExtractor.getSampleTime() * 100 / videoDuration / 2) {
                        progress = 100 * videoExtractor.getSampleTime() / videoDuration / 2;
                        if (System.currentTimeMillis() - lastUpdate >= 500L) {
                            lastUpdate += 500L;
                            EventBus.getDefault().post(new ProgressEvent(progress, true));
                        }
                    }
                    videoInfo.presentationTimeUs = videoExtractor.getSampleTime();
                    videoInfo.flags = videoExtractor.getSampleFlags();
                    // The video sample goes to the track index returned by addTrack.
                    muxer.writeSampleData(videoTrack, videoBuffer, videoInfo);
                    videoExtractor.advance();
                    continue;
                }
                // Setting size to 0 keeps the audio-phase check from seeing a negative video size.
                videoInfo.size = 0;
                videoDone = true;
            }
        } catch (Exception e) {
            callback.invoke(Boolean.FALSE, e);
        }
        return Unit.INSTANCE;
    }
}
