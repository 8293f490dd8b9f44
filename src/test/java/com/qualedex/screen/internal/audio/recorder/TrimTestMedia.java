/*
 * Makes media that Robolectric's shadows can serve to the trim screens. The bytes are written to a
 * real file, and the same bytes are registered as an extractor track under a DataSource key.
 * Codecs for the audio MIME type only copy input to output, so a decode yields the PCM unchanged;
 * installCodecs must therefore run before a screen decodes. The ".mp3" name does not matter: the
 * track's format says audio/mp4a-latm. idleUntil pumps the main looper while the app's worker
 * threads make progress.
 */
package com.qualedex.screen.internal.audio.recorder;

import android.media.MediaFormat;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test media for the trim screens: sources that Robolectric's MediaExtractor/MediaCodec shadows
 * accept (tracks whose samples are PCM, codecs that pass bytes through).
 */
final class TrimTestMedia {
    static final int SAMPLE_RATE = 8000;

    private TrimTestMedia() {
    }

    /** Pass-through codecs: the "compressed" samples are the PCM itself. */
    static void installCodecs() {
        // Both buffer sizes are 8192 bytes, and the lambda copies each input buffer into the
        // output as it is.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(8192, 8192,
                (ByteBuffer in, ByteBuffer out) -> out.put(in));
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", passThrough);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", passThrough);
    }

    /** A file at path whose extractor track is seconds of 16-bit mono PCM (a 440 Hz tone). */
    static File audioFile(File dir, String name, int seconds) throws IOException {
        File file = new File(dir, name);
        writeTone(file, seconds, DataSource.toDataSource(file.getAbsolutePath()));
        return file;
    }

    /** Writes seconds of the tone into file, and gives the extractor that track under source. */
    static void writeTone(File file, int seconds, DataSource source) throws IOException {
        // Two bytes per 16-bit sample, so 20 s gives 8000 × 20 × 2 = 320000 bytes.
        byte[] pcm = new byte[SAMPLE_RATE * seconds * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            // An amplitude of 12000 stays within a short's range. The low byte is written first,
            // making the data little-endian.
            short v = (short) (Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE) * 12000);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pcm);
        }
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", SAMPLE_RATE, 1);
        // The duration is in microseconds: 20 s gives 20000000.
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        // The track gets the same bytes as the file, so the file's length equals the track's data.
        ShadowMediaExtractor.addTrack(source, format, pcm);
    }

    /** A file at path whose extractor track is a video track with the given bytes as samples. */
    static File videoFile(File dir, String name, byte[] samples) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(samples);
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        // The format sets no duration and no KEY_MAX_INPUT_SIZE, which is the case the large-frame
        // test relies on.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, samples);
        return file;
    }

    /** Runs the main looper until done holds, while the app's worker threads run. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The wait is bounded at 500 rounds of about 10 ms, roughly 5 s, and returns without
        // failing if done never holds. The final idle runs whatever was posted during the last
        // sleep.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
