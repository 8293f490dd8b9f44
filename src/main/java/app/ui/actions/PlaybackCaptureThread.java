/*
 * Captures audio that other apps play through a media projection, as 16-bit stereo PCM at 44.1
 * kHz, and streams each chunk to the owning AudioRecorder with a timestamp and a flush. The
 * owner's running, paused and stopped flags are read on every pass and end the loop from outside.
 * A failure during capture posts a RecordingCompletedEvent. When no chunk was captured, up to five
 * 1024-byte blocks of silence are written instead, 50 ms apart.
 */
package app.ui.actions;

import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Process;
import android.util.Log;

import java.nio.ByteBuffer;

import android.media.AudioAttributes;

import app.storage.RecordingCompletedEvent;
import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackCaptureThread extends Thread {

    public final AudioRecorder owner;
    public final MediaProjection projection;

    public PlaybackCaptureThread(AudioRecorder owner, MediaProjection projection) {
        this.owner = owner;
        Intrinsics.checkNotNullParameter(projection, "mProjection");
        this.projection = projection;
    }

    public final void run() {
        // Urgent audio priority helps reads keep up with the capture buffer.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        AudioPlaybackCaptureConfiguration.Builder builder = new AudioPlaybackCaptureConfiguration.Builder(projection);

        AudioRecord audioRecord;
        try {
            // Only media, game and unknown usages are captured. If building this configuration or
            // the recorder throws, the catch retries without the unknown usage.
            AudioPlaybackCaptureConfiguration config =
                    builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA).addMatchingUsage(AudioAttributes.USAGE_GAME).addMatchingUsage(AudioAttributes.USAGE_UNKNOWN).build();
            Intrinsics.checkNotNullExpressionValue(config, "build(...)");

            AudioRecord.Builder recordBuilder = new AudioRecord.Builder();
            AudioFormat.Builder formatBuilder = new AudioFormat.Builder();
            AudioFormat.Builder encodingBuilder = formatBuilder.setEncoding(AudioFormat.ENCODING_PCM_16BIT);
            AudioFormat.Builder sampleRateBuilder = encodingBuilder.setSampleRate(44100);
            // Each frame is 2 channels × 2 bytes = 4 bytes, so the 1024-byte buffer below holds
            // 256 frames, about 5.8 ms at 44100 Hz.
            audioRecord = recordBuilder.setAudioFormat(sampleRateBuilder.setChannelMask(AudioFormat.CHANNEL_IN_STEREO).build()).setAudioPlaybackCaptureConfig(config).build();
        } catch (Exception unused) {
            AudioPlaybackCaptureConfiguration config = builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA).addMatchingUsage(AudioAttributes.USAGE_GAME).build();
            Intrinsics.checkNotNullExpressionValue(config, "build(...)");

            AudioRecord.Builder recordBuilder = new AudioRecord.Builder();
            AudioFormat.Builder formatBuilder = new AudioFormat.Builder();
            AudioFormat.Builder encodingBuilder = formatBuilder.setEncoding(AudioFormat.ENCODING_PCM_16BIT);
            AudioFormat.Builder sampleRateBuilder = encodingBuilder.setSampleRate(44100);
            audioRecord = recordBuilder.setAudioFormat(sampleRateBuilder.setChannelMask(AudioFormat.CHANNEL_IN_STEREO).build()).setAudioPlaybackCaptureConfig(config).build();
        }

        if (audioRecord != null) {
            int outputBufferSize = 1024;
            // Counts chunks that held data, not audio frames. If it is still zero after capture,
            // the thread falls through to the silence fallback.
            int framesRead = 0;

            try {
                if (owner.running) {
                    ByteBuffer outputBuffer = ByteBuffer.allocateDirect(outputBufferSize);
                    audioRecord.startRecording();
                    try {
                        int read;
                        // The flags are checked before each blocking read, so a change takes
                        // effect after at most one more read.
                        while (owner.running && !owner.paused) {
                            if (owner.stopped) {
                                break;
                            }
                            outputBuffer.clear();
                            // read returns the number of bytes read or a negative error code.
                            // Results that are not positive are skipped and the loop tries again.
                            read = audioRecord.read(outputBuffer, outputBufferSize);
                            if (read > 0) {
                                // Setting the position to read and then flipping leaves position 0
                                // and limit read, for example 1024 for a full chunk, so writeAudio
                                // sees exactly those bytes.
                                outputBuffer.position(read);
                                outputBuffer.flip();
                                owner.writeAudio(outputBuffer, owner.getTimestamp(), read);
                                owner.flush();
                                framesRead++;
                            }
                        }

                        owner.flush();
                    } finally {
                        // stop runs even if a write throws, and the release in the outer finally
                        // follows in every case.
                        audioRecord.stop();
                    }
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new RecordingCompletedEvent());
            } finally {
                audioRecord.release();
            }

            if (framesRead != 0) {
                return;
            }
        } else {
            Log.e("tagss", "failed to initialize AudioRecord");
        }

        // write silent audio instead
        ByteBuffer silentBuffer = ByteBuffer.allocateDirect(1024);
        for (int attempts = 0;
             owner.running && attempts < 5;
             attempts++) {

            // allocateDirect fills the buffer with zeros and nothing writes into it, so setting
            // position 1024 and flipping exposes the same 1024 silent bytes on each pass.
            silentBuffer.position(1024);
            silentBuffer.flip();
            try {
                owner.writeAudio(silentBuffer, owner.getTimestamp(), 1024);
                owner.flush();
            } catch (Exception e) {
                break;
            }

            // wait needs this object's monitor. It pauses about 50 ms, and an interrupt only ends
            // the pause early.
            synchronized (this) {
                try {
                    wait(50L);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
