package com.qualedex.screen.internal.audio.recorder;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Audio trim screen, started with an audio Uri as the audio list's trim action does. The audio is
 * decoded by the app's AudioWaveformThread and written by WaveformHelper.writeFile, through
 * Robolectric's MediaExtractor/MediaCodec/MediaMuxer shadows fed with PCM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrimActivityTest {
    private File dir;

    @Before
    public void setUp() {
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        TrimTestMedia.installMediaStore();
        TrimTestMedia.installCodecs();
    }

    private TrimActivity open(File file) throws InterruptedException {
        // The audio list hands over StorageUtils.toContentUri(path): from Q the parsed path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class)
                .setData(Uri.parse(file.getAbsolutePath()));
        ActivityController<TrimActivity> controller = Robolectric.buildActivity(TrimActivity.class, intent).setup();
        TrimActivity activity = controller.get();
        TrimTestMedia.idleUntil(() -> activity.isFinishing() || activity.binding.audioWaveForm.initialized);
        return activity;
    }

    private static void drag(android.view.View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void loadsTheWaveformAndSelectsTheWholeFile() throws Exception {
        TrimActivity activity = open(TrimTestMedia.audioFile(dir, "rec.mp3", 20));

        assertFalse(activity.isFinishing());
        assertEquals(20 * TrimTestMedia.SAMPLE_RATE, activity.waveformHelper.numSamples);
        assertEquals(0, activity.startPosition);
        assertEquals(activity.maxScrollPosition, activity.endPosition);
        assertTrue(activity.maxScrollPosition > 0);
    }
}
