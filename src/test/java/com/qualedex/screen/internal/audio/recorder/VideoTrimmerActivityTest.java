/*
 * Drives the video trim screen. open() starts VideoTrimmerActivity with an ACTION_VIEW intent
 * whose data is a plain file path, and the tests then check the video view, the range slider,
 * Convert (a remux into the media-store fake) and Share. Convert runs off the main thread, so
 * tests wait for the "Finished" toast through TrimTestMedia.idleUntil. DeviceExtractor replaces
 * Robolectric's extractor shadow in two tests, adding device-like failures for missing files and
 * for buffers too small for a frame of FRAME bytes.
 */
package com.qualedex.screen.internal.audio.recorder;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.qualedex.screen.internal.audio.recorder.ui.view.videotrimmer.VideoTrimmerView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video trim screen, started with a video Uri as its intent data. Convert runs the app's remux
 * (MultiTask kind 4) through Robolectric's MediaExtractor/MediaMuxer shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {
    private File dir;

    @Before
    public void setUp() {
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        MediaStoreFake.install();
    }

    private VideoTrimmerActivity open(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getAbsolutePath()));
        intent.setClass(RuntimeEnvironment.getApplication(), VideoTrimmerActivity.class);
        // setup() is not followed by a looper idle here; tests that need posted work to run idle
        // the looper themselves.
        return Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheVideoWithItsTrimControls() throws Exception {
        File video = TrimTestMedia.videoFile(dir, "screen.mp4", new byte[4096]);

        VideoTrimmerActivity activity = open(video);
        ConsentAdsTest.assertAdPlaceEmpty(activity);

        assertFalse(activity.isFinishing());
        // The VideoView is given the path string exactly as the intent carried it.
        assertEquals(video.getAbsolutePath(), shadowOf(activity.binding.videoTrimmer.videoView).getVideoURIString());
        assertEquals(View.VISIBLE, activity.convertButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.shareButton.getVisibility());

        // Once prepared, the range is the whole video; the completion rewinds to the range start.
        VideoTrimmerView trimmer = activity.binding.videoTrimmer;
        // ShadowMediaPlayer serves only data sources registered beforehand: here a duration of
        // 10000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("ten-seconds"), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("ten-seconds");
        player.prepare();
        // A separate prepared player is handed to the listener the screen installed on its
        // VideoView, standing in for the view's own prepare.
        shadowOf(trimmer.videoView).getOnPreparedListener().onPrepared(player);
        assertEquals(0, trimmer.startPosition);
        assertEquals(10_000, trimmer.endPosition);
        // Slider values are milliseconds and map one to one onto the start and end positions.
        trimmer.rangeSlider.setValues(2_000f, 7_000f);
        assertEquals(2_000, trimmer.startPosition);
        assertEquals(7_000, trimmer.endPosition);
        shadowOf(trimmer.videoView).getOnCompletionListener().onCompletion(player);
        // On completion the video seeks back to the range start, 2000, and the play button shows
        // again.
        assertEquals(2_000, trimmer.videoView.getCurrentPosition());
        assertEquals(View.VISIBLE, trimmer.playView.getVisibility());
    }

    @Test
    public void convertWritesTheTrimmedVideoAndShareFiresAChooser() throws Exception {
        byte[] samples = new byte[20000];
        // The samples are filled with 7 rather than left as zeros, so the byte-for-byte comparison
        // below can tell copied data from an empty file.
        Arrays.fill(samples, (byte) 7);
        VideoTrimmerActivity activity = open(TrimTestMedia.videoFile(dir, "screen.mp4", samples));

        activity.convertButton.performClick();
        TrimTestMedia.idleUntil(() -> "Finished".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Finished", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MediaStoreFake.rows("video").size());
        ContentValues row = MediaStoreFake.rows("video").get(0);
        assertTrue(row.getAsString("_display_name"), row.getAsString("_display_name").matches("\\d{8}_\\d{6}_Trim\\.mp4"));
        File written = MediaStoreFake.file(Uri.parse(activity.outputPath));
        // The remux copies the single track's samples unchanged, so the written file equals the
        // sample bytes.
        assertArrayEquals(samples, Files.readAllBytes(written.toPath()));
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        assertFalse(activity.isFinishing());

        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose stream is the converted file's Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        assertEquals(Uri.parse(activity.outputPath), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * 100000 bytes, well over 8 KiB (8192).
     */
    private static final int FRAME = 100_000;

    /** As on a device: a path that names no file cannot be opened, and a frame is read whole or not at all. */
    @Implements(MediaExtractor.class)
    public static class DeviceExtractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // The default shadow accepts any path; here a file that does not exist throws, as it
            // would on a device.
            if (!new File(path).exists()) throw new IllegalArgumentException("Failed to instantiate extractor: " + path);
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // The buffer must hold a whole frame past offset; for example, an 8192-byte buffer at
            // offset 0 fails against a 100000-byte frame.
            if (buffer.capacity() - offset < FRAME) throw new IllegalArgumentException("buffer too small");
            return super.readSampleData(buffer, offset);
        }
    }

    /** A video whose track declares no maximum input size, with a frame larger than 8 KiB. */
    @Test
    @Config(shadows = DeviceExtractor.class)
    public void convertCopiesALargeFrameWhenNoMaxInputSizeIsDeclared() throws Exception {
        // A single 100000-byte frame. videoFile declares no maximum input size, so the remux has
        // to size its buffer some other way to copy this frame.
        byte[] frame = new byte[FRAME];
        Arrays.fill(frame, (byte) 3);
        VideoTrimmerActivity activity = open(TrimTestMedia.videoFile(dir, "screen.mp4", frame));

        activity.convertButton.performClick();
        TrimTestMedia.idleUntil(() -> "Finished".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Finished", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(frame, Files.readAllBytes(MediaStoreFake.file(Uri.parse(activity.outputPath)).toPath()));
    }

    /** Below Q, a video under the SD card root that the granted document tree does not hold: the screen closes. */
    @Test
    @Config(sdk = 28, shadows = DeviceExtractor.class)
    public void anSdCardVideoOutsideTheDocumentTreeClosesTheScreen() {
        // commit() writes the preference synchronously, so the activity reads the SD-card root
        // when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SD_CARD_PATH", "/storage/1234-5678").commit();

        // The file does not exist, so under DeviceExtractor the screen would throw if it reached
        // the extractor.
        VideoTrimmerActivity activity = open(new File("/storage/1234-5678/Movies/clip.mp4"));

        assertTrue(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.convertButton.getVisibility());
    }

    @Test
    public void aUriWithoutAVideoTrackEndsInChooseAValidVideo() throws Exception {
        File audio = new File(dir, "voice.mp3");
        Files.write(audio.toPath(), new byte[16]);
        // Only an audio track is registered for this path, so the extractor reports no video
        // track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audio.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), new byte[16]);

        VideoTrimmerActivity activity = open(audio);
        // Runs the work the screen posted, including its toast and finish, before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals("Please choose a valid video file", ShadowToast.getTextOfLatestToast());
    }
}
