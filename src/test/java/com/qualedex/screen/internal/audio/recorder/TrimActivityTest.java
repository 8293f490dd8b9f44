/*
 * Drives the audio trim screen end to end. open() starts TrimActivity on a generated tone file and
 * polls until the waveform is initialized or the activity finishes. Each test then acts through
 * synthetic touch sequences (drag, twoFingers) or clicks, and reads the activity's fields back.
 * setUp installs the media-store fake and the pass-through codecs before every test, and each test
 * registers its own extractor track. The controller field keeps the last opened activity's
 * lifecycle so a test can pause and destroy it.
 */
package com.qualedex.screen.internal.audio.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.RecordListAdapter;
import app.ui.actions.AudioWaveformThread;
import app.ui.actions.TrimProgressListener;
import audio.trim.AudioPlayer;
import audio.trim.WaveformHelper;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio trim screen, started with an audio Uri as the audio list's trim action does. The audio is
 * decoded by the app's AudioWaveformThread and written by WaveformHelper.writeFile, through
 * Robolectric's MediaExtractor/MediaCodec/MediaMuxer shadows fed with PCM.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {
    private File dir;
    private ActivityController<TrimActivity> controller;

    @Before
    public void setUp() {
        // The app's cache directory is writable under Robolectric. Each test writes rec.mp3 there
        // again, and TrimTestMedia registers that path's track anew.
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        MediaStoreFake.install();
        TrimTestMedia.installCodecs();
    }

    @After
    public void resetOverlayPermission() {
        // Only the audio-list test turns overlay permission on; it is put back to false after
        // every test so later tests start without it.
        ShadowSettings.setCanDrawOverlays(false);
    }

    private TrimActivity open(File file) throws InterruptedException {
        // The audio list hands over StorageUtils.toContentUri(path): from Q the parsed path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class)
                .setData(Uri.parse(file.getAbsolutePath()));
        controller = Robolectric.buildActivity(TrimActivity.class, intent).setup();
        TrimActivity activity = controller.get();
        // Loading runs on a worker thread and reports through the main looper, so the looper must
        // be pumped. The wait ends either when the waveform is ready or when the failure path has
        // finished the activity, and each caller checks which of the two happened.
        TrimTestMedia.idleUntil(() -> activity.isFinishing() || activity.binding.audioWaveForm.initialized);
        return activity;
    }

    private static void drag(android.view.View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are relative to the view, and y=10 only needs to fall inside it. Both moves
        // are spread over 1.5 s, so the finger's velocity stays low.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, toX, 10, 0));
        // Released well after the last move: a drag, not a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void loadsTheWaveformAndSelectsTheWholeFile() throws Exception {
        TrimActivity activity = open(TrimTestMedia.audioFile(dir, "rec.mp3", 20));

        assertFalse(activity.isFinishing());
        ConsentAdsTest.assertAdPlaceEmpty(activity);
        // One sample per 16-bit PCM frame: 20 s × 8000 Hz = 160000 samples.
        assertEquals(20 * TrimTestMedia.SAMPLE_RATE, activity.waveformHelper.numSamples);
        assertEquals(0, activity.startPosition);
        assertEquals(activity.maxScrollPosition, activity.endPosition);
        assertTrue(activity.maxScrollPosition > 0);
    }

    @Test
    public void dragsTheMarkersAndZooms() throws Exception {
        TrimActivity activity = open(TrimTestMedia.audioFile(dir, "rec.mp3", 20));
        int end = activity.endPosition;

        // The markers move by the drag's delta, not to the touch position: the start goes 100→160,
        // i.e. 0→60, and the end goes 300→280, i.e. 20 pixels left.
        drag(activity.binding.markerStart, 100, 160);
        drag(activity.binding.markerEnd, 300, 280);
        assertEquals(60, activity.startPosition);
        assertEquals(end - 20, activity.endPosition);

        // The start marker cannot pass the end marker.
        drag(activity.binding.markerStart, 0, end * 2);
        assertEquals(activity.endPosition, activity.startPosition);

        // A drag of -2×end pulls the start marker back to the left before zooming; only the scroll
        // range and the end marker are checked after it.
        drag(activity.binding.markerStart, 0, -end * 2);
        int max = activity.maxScrollPosition;
        activity.binding.btZoomIn.performClick();
        // Zooming in doubles the pixel scale, so both the range and the end marker double; for
        // example an end of 480 becomes 960. Zooming out halves them back exactly.
        assertEquals(2 * max, activity.maxScrollPosition);
        assertEquals(2 * (end - 20), activity.endPosition);
        activity.binding.btZoomOut.performClick();
        assertEquals(max, activity.maxScrollPosition);
        assertEquals(end - 20, activity.endPosition);
    }

    @Test
    public void playsTheSelectionAndSeeksFiveSeconds() throws Exception {
        TrimActivity activity = open(TrimTestMedia.audioFile(dir, "rec.mp3", 20));

        activity.binding.btFastForward.performClick();
        // Each seek button moves the player by 5000 ms, so forward from 0 gives 5000 and rewind
        // from there gives 0.
        assertEquals(5000, activity.audioPlayer.getPositionMs());
        activity.binding.btRewind.performClick();
        assertEquals(0, activity.audioPlayer.getPositionMs());

        activity.binding.btPlay.performClick();
        assertTrue(activity.isPlaying);
        assertEquals("Stop", activity.binding.btPlay.getText().toString());
        // Playback is bounded by the end marker, converted from pixels to milliseconds by the
        // waveform view at the current zoom.
        assertEquals(activity.binding.audioWaveForm.pixelsToMillisecs(activity.endPosition), activity.playEndMs);
        activity.binding.btPlay.performClick();
        assertFalse(activity.isPlaying);
        assertFalse(activity.audioPlayer.isPlaying());
    }

    @Test
    public void leavingTheScreenWhilePlayingReleasesThePlayer() throws Exception {
        TrimActivity activity = open(TrimTestMedia.audioFile(dir, "rec.mp3", 20));
        activity.binding.btPlay.performClick();
        // The track is kept in a local so its state can still be read after the activity is
        // destroyed.
        AudioTrack track = activity.audioPlayer.track;

        controller.pause().stop().destroy();

        // AudioTrack reports STATE_UNINITIALIZED once release() has been called on it.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    /** A load whose progress listener answers false, as it does once the screen is gone, hands nothing over. */
    @Test
    public void aCancelledLoadHandsNothingToTheScreen() throws Exception {
        File file = TrimTestMedia.audioFile(dir, "rec.mp3", 20);
        TrimActivity activity = open(file);
        WaveformHelper loaded = activity.waveformHelper;
        AudioPlayer player = activity.audioPlayer;
        // Marks the screen as no longer waiting for a load. The thread's run() is then called
        // directly on the test thread, so it completes before the assertions; assertSame checks
        // that the very same objects are still in place.
        activity.isLoading = false;

        new AudioWaveformThread(activity, Uri.parse(file.getAbsolutePath()),
                new TrimProgressListener(activity, new LinearProgressIndicator(activity), new TextView(activity), 0),
                new AlertDialog.Builder(activity).create()).run();

        assertSame(loaded, activity.waveformHelper);
        assertSame(player, activity.audioPlayer);
    }

    @Test
    public void cancelLeavesWithoutWriting() throws Exception {
        TrimActivity activity = open(TrimTestMedia.audioFile(dir, "rec.mp3", 20));

        activity.binding.btCancel.performClick();

        assertTrue(activity.isFinishing());
        // No audio row in the media-store fake means nothing was written.
        assertTrue(MediaStoreFake.rows("audio").isEmpty());
    }

    @Test
    public void aFileWithoutAudioEndsInCannotTrim() throws Exception {
        // Three bytes with no extractor track registered for this path, so the extractor finds no
        // audio.
        File notAudio = new File(dir, "notes.txt");
        java.nio.file.Files.write(notAudio.toPath(), new byte[]{1, 2, 3});

        TrimActivity activity = open(notAudio);

        assertTrue(activity.isFinishing());
        assertEquals("Cannot trim this file", ShadowToast.getTextOfLatestToast());
        // A failed load leaves the helper null.
        assertEquals(null, activity.waveformHelper);
    }

    /** From the started app: the audio list's trim action opens the screen, and the saved selection is a new row the list shows. */
    @Test
    public void trimFromTheAudioListSavesARowTheListShows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri recording = MediaStoreFake.add(context, ListsAudioTabTest.audios(), "talk.mp3", 1000, context.getPackageName());
        File source = MediaStoreFake.file(recording);
        // The screen opens the row's file descriptor: the extractor knows that descriptor's track.
        TrimTestMedia.writeTone(source, 20, DataSource.toDataSource("talk"));
        // Every file-descriptor data source maps to "talk", the key the tone was registered under
        // just above, whatever file the descriptor refers to.
        DataSource.setFileDescriptorTransform((fd, offset) -> "talk");
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 of the main pager is the AudioFragment holding the recordings list.
        RecyclerView list = ListsTabsTest.<AudioFragment>page(main.get(), 1).findViewById(R.id.rv_audio_records);
        ListsTabsTest.waitFor(() -> list.getChildCount() == 1);

        // The long click enters the list's selection mode, and the trim action is then fired on
        // the adapter as the action bar's item would fire it.
        list.getChildAt(0).performLongClick();
        ((RecordListAdapter) list.getAdapter()).onActionItemClicked(R.id.item_trim);
        ShadowActivity.IntentForResult trim = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(TrimActivity.class.getName(), trim.intent.getComponent().getClassName());
        // The main activity is paused while the trim screen is in front, then resumed and given
        // the result, following the order Android would use.
        main.pause();
        TrimActivity activity = Robolectric.buildActivity(TrimActivity.class, trim.intent).setup().get();
        TrimTestMedia.idleUntil(() -> activity.isFinishing() || activity.binding.audioWaveForm.initialized);
        // Dragging from 0 to half the range puts the start marker at the middle, so about 10 of
        // the 20 seconds are kept. That is why the written file must be 45–55% of the source's
        // length.
        drag(activity.binding.markerStart, 0, activity.maxScrollPosition / 2);
        activity.binding.btDone.performClick();
        TrimTestMedia.idleUntil(activity::isFinishing);
        assertEquals("Trim finished", ShadowToast.getTextOfLatestToast());
        main.resume();
        // The result is delivered as canceled with no data, so the list growing to two rows cannot
        // come from the contents of the result.
        shadowOf(main.get()).receiveResult(trim.intent, Activity.RESULT_CANCELED, null);

        ListsTabsTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The new row is first in the list and is named with an 8-digit date and a 6-digit time,
        // as in 20240101_120000_Trim.mp3.
        String name = ((RecordListAdapter) list.getAdapter()).records.get(0).name;
        assertTrue(name, name.matches("\\d{8}_\\d{6}_Trim\\.mp3"));
        // rows("audio") keeps insertion order: index 0 is talk.mp3 and index 1 is the trimmed row,
        // whose _id gives its content Uri.
        File written = MediaStoreFake.file(Uri.parse("content://media/external/audio/media/" + MediaStoreFake.rows("audio").get(1).getAsLong("_id")));
        assertTrue(written.length() + " of " + source.length(),
                written.length() > source.length() * 0.45 && written.length() < source.length() * 0.55);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at y=50, timed 20 ms after down. The trailing
     * arguments are metaState, buttonState, x/y precision 1, deviceId, edgeFlags, source and
     * flags.
     */
    private static MotionEvent twoFingers(long down, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {x0, x1};
        for (int p = 0; p < 2; p++) {
            props[p] = new MotionEvent.PointerProperties();
            props[p].id = p;
            props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[p] = new MotionEvent.PointerCoords();
            coords[p].x = xs[p];
            coords[p].y = 50;
            coords[p].pressure = 1;
            coords[p].size = 1;
        }
        return MotionEvent.obtain(down, down + 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsAndDraggingTheWaveformScrollsIt() throws Exception {
        TrimActivity activity = open(TrimTestMedia.audioFile(dir, "rec.mp3", 20));
        android.view.View wave = activity.binding.audioWaveForm;
        int level = activity.binding.audioWaveForm.zoomLevel;
        int max = activity.maxScrollPosition;

        long t = SystemClock.uptimeMillis();
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // ACTION_POINTER_DOWN combined with index 1 in the pointer-index bits announces that the
        // second finger, at x=900, has gone down.
        wave.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 900));
        // The first spread starts the scale gesture, the second zooms one level.
        wave.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 50, 950));
        // The span grows 800 → 900 → 1100. The first move begins the scale gesture, and the
        // second, a ratio of about 1.22, zooms in one level.
        wave.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 0, 1100));
        wave.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1100));
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 0, 50, 0));

        assertEquals(level + 1, activity.binding.audioWaveForm.zoomLevel);
        assertEquals(2 * max, activity.maxScrollPosition);

        // Dragging the waveform to the left scrolls it to the right.
        int scroll = activity.scrollPosition;
        drag(wave, 200, 150);
        // Moving the finger 50 pixels left (200→150) raises the scroll position by exactly 50.
        assertEquals(scroll + 50, activity.scrollPosition);
    }
}
