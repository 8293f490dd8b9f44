/*
 * Checks the Videos and Audio pages of the started app against what MediaStoreFake holds, plus the
 * fast scroller, the player opened from a row, and the live refresh after a recording. startApp
 * grants the overlay permission so that MainActivity builds its pager at once, and page reaches
 * the fragments through the adapter's pages list. The lists load in the background, so every check
 * on their contents goes through waitFor, which the other tests also use. The legacy test swaps in
 * CountingRetriever on SDK 28, where videos come from a folder on disk, to check that every
 * MediaMetadataRetriever made is released.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.MainPagerAdapter;
import app.audio.list.VideoRecordAdapter;
import app.settings.AppHelpers;
import app.storage.RecordingCompletedEvent;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ListsTabsTest {

    /**
     * ShadowSettings is static and outlives a test, so the permission that startApp grants is
     * withdrawn after each one.
     */
    @After
    public void resetOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    /** The app as a user starts it (the manifest's Application, then MainActivity), with its pages built. */
    static MainActivity startApp() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The cast is unchecked, so the caller's variable chooses T: position 0 is the Videos fragment
     * and 1 is the Audio one.
     */
    static <T> T page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        return (T) ((MainPagerAdapter) pager.getAdapter()).pages.get(position);
    }

    /**
     * Polls up to 100 times. Each turn sleeps 50 ms of real time so background threads can
     * progress, then moves the main looper 50 ms on so their posted results run. That makes about
     * 5 s at most before the final assert fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    static Uri videos() {
        return MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    @Test
    public void pagesWithoutRecordingsShowTheirPlaceholders() throws Exception {
        MediaStoreFake.install();
        MainActivity activity = startApp();
        VideoFragment video = page(activity, 0);
        AudioFragment audio = page(activity, 1);

        TextView videoPlaceholder = video.findViewById(R.id.tv_records_place_holder);
        TextView audioPlaceholder = audio.findViewById(R.id.tv_audio_place_holder);
        // The placeholders only show once the background loading has found nothing, so both are
        // waited for together.
        waitFor(() -> videoPlaceholder.getVisibility() == View.VISIBLE && audioPlaceholder.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.empty_video), videoPlaceholder.getText().toString());
        assertEquals(activity.getString(R.string.no_records_found), audioPlaceholder.getText().toString());
    }

    @Test
    public void videoTabListsThisAppsVideosNewestFirstAndOpensThePlayer() throws Exception {
        MediaStoreFake.install();
        android.content.Context context = RuntimeEnvironment.getApplication();
        String app = context.getPackageName();
        // The dates are 1000, 3000 and 2000. The row owned by "other.app" must not be listed, and
        // sorting newest first gives newer.mp4 (3000) and then older.mp4 (1000).
        MediaStoreFake.add(context, videos(), "older.mp4", 1000, app);
        Uri newer = MediaStoreFake.add(context, videos(), "newer.mp4", 3000, app);
        MediaStoreFake.add(context, videos(), "someone-else.mp4", 2000, "other.app");

        MainActivity activity = startApp();
        VideoFragment video = page(activity, 0);
        RecyclerView list = video.findViewById(R.id.rv_list_of_recording);
        // The adapter count comes first and the laid-out children second, because clicking
        // getChildAt(0) below needs real row views.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        waitFor(() -> list.getChildCount() == 2);
        VideoRecordAdapter adapter = (VideoRecordAdapter) list.getAdapter();
        assertEquals("newer.mp4", adapter.records.get(0).name);
        assertEquals("older.mp4", adapter.records.get(1).name);
        assertEquals(View.GONE, video.findViewById(R.id.tv_records_place_holder).getVisibility());

        // Dragging the fast scroller's handle to the bottom shows the last record's name in its bubble.
        CustomScroller scroller = video.findViewById(R.id.records_odadingscroller);
        // A touch at y 100000, far below the list, drags the handle to its bottom end, so the
        // bubble names the last row, older.mp4.
        scroller.handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100_000, 0));
        assertEquals(View.VISIBLE, scroller.bubbleText.getVisibility());
        assertEquals("older.mp4", scroller.bubbleText.getText().toString());
        scroller.handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 100_000, 0));

        // Child 0 is the newest row, so the player must get newer.mp4's Uri.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.qualedex.screen.internal.audio.recorder.VideoPlayerActivity", started.getComponent().getClassName());
        assertEquals(newer.toString(), started.getStringExtra("path"));

        // The player plays the record and, once it ends, returns to the list.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        VideoView videoView = player.findViewById(R.id.video_view);
        assertEquals(newer.toString(), shadowOf(videoView).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.cv_loading).getVisibility());
        // The completion listener is called directly, the way VideoView would call it when
        // playback ends.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(player).getResultCode());

        // A completed recording shows up without restarting the page.
        MediaStoreFake.add(activity, videos(), "latest.mp4", 4000, app);
        EventBus.getDefault().post(new RecordingCompletedEvent());
        waitFor(() -> list.getAdapter().getItemCount() == 3 && ((VideoRecordAdapter) list.getAdapter()).records.get(0).name.equals("latest.mp4"));
    }

    /** Counts the metadata retrievers made and released. */
    @Implements(android.media.MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Counters are static because a new shadow comes with each retriever, and volatile so that
         * writes made on the loading thread are seen by the test thread.
         */
        static volatile int made, released;

        @Implementation
        protected void __constructor__() { made++; }

        @Implementation
        protected void release() { released++; }
    }

    @Test
    @Config(sdk = 28, shadows = CountingRetriever.class)
    public void legacyVideoListReleasesItsMetadataRetrievers() throws Exception {
        File folder = new File(android.os.Environment.getExternalStorageDirectory(), "ScreenRecorder");
        // mkdirs must return true, so the folder has to be new for this test.
        assertTrue(folder.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "clip.mp4"))) {
            // A thousand zero bytes: only the file's presence and its .mp4 name matter here, not
            // what it holds.
            out.write(new byte[1000]);
        }
        AppHelpers.setSaveRecordings(RuntimeEnvironment.getApplication(), folder.getAbsolutePath());
        // The counters are static, so they are zeroed before the app starts, leaving only this
        // test's retrievers in them.
        CountingRetriever.made = CountingRetriever.released = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = ((VideoFragment) page(startApp(), 0)).findViewById(R.id.rv_list_of_recording);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(CountingRetriever.made > 0);
        // Each retriever made must have been released once.
        assertEquals(CountingRetriever.made, CountingRetriever.released);
    }
}
