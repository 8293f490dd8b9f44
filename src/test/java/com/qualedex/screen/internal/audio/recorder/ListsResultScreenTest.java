/*
 * Exercises what happens after a recording ends: the result screen (NotificationActivity) and the
 * player in convert mode. resultScreen opens the result screen with a recording's Uri. The tests
 * then click its buttons and follow each started intent, from the result screen through
 * MainActivity to VideoPlayerActivity. EventBus is used both ways: to count the change event a
 * delete posts, and to deliver the merged file's path to a waiting player. Only the video test
 * installs MediaStoreFake, because it needs a real row to delete, and polling is borrowed from
 * ListsTabsTest.waitFor.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import app.storage.RecordsChangedEvent;
import app.storage.VideoPathEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** After a recording: the result screen (NotificationActivity) and the player in convert mode. */
@RunWith(RobolectricTestRunner.class)
public class ListsResultScreenTest {

    /**
     * The recording goes in as its string form under "path", beside the "is_video" flag. setup()
     * runs the whole create, start and resume sequence, and every screen built here passes the
     * ConsentAdsTest ad-place check before it is returned.
     */
    static NotificationActivity resultScreen(Uri recording, boolean isVideo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("path", recording.toString())
                .putExtra("is_video", isVideo);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        ConsentAdsTest.assertAdPlaceEmpty(screen);
        return screen;
    }

    public static class ChangeListener {
        int changes;

        @Subscribe
        public void onChange(RecordsChangedEvent event) {
            changes++;
        }
    }

    @Test
    public void savedVideoShowsAndPlaysSharesAndDeletesAfterConfirming() throws Exception {
        // The fake must be installed before add, so that the insert reaches it and the primary
        // volume exists for VOLUME_EXTERNAL_PRIMARY.
        MediaStoreFake.install();
        Context context = RuntimeEnvironment.getApplication();
        Uri video = MediaStoreFake.add(context, MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                "saved.mp4", 1000, context.getPackageName());
        NotificationActivity screen = resultScreen(video, true);
        assertEquals(context.getString(R.string.video_saved), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // Play: the main screen is asked to open the player with the video.
        screen.findViewById(R.id.iv_video).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(video.toString(), main.getStringExtra("path"));
        assertTrue(main.getBooleanExtra("isvideo", false));
        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent play = shadowOf(mainScreen).getNextStartedActivity();
        // The main screen may start intents with no component before the one for the player, so
        // those are skipped until an explicit one arrives; if none comes, play turns null and the
        // test fails there.
        while (play.getComponent() == null) {
            play = shadowOf(mainScreen).getNextStartedActivity();
        }
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.toString(), play.getStringExtra("path"));

        screen.findViewById(R.id.iv_share).performClick();
        // Sharing starts a chooser, and the ACTION_SEND intent that carries the Uri and its type
        // sits inside its EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/mp4", send.getType());

        // The listener is registered only around the delete, so the count of 1 below belongs to
        // this deletion alone.
        ChangeListener listener = new ChangeListener();
        EventBus.getDefault().register(listener);
        screen.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete finishes after the confirm click returns, so the screen's finishing is polled
        // rather than checked at once.
        ListsTabsTest.waitFor(screen::isFinishing);
        EventBus.getDefault().unregister(listener);
        assertEquals(1, listener.changes);
        // Querying the row Uri narrows the query to its _id, so a count of 0 means the row is
        // gone.
        try (Cursor c = context.getContentResolver().query(video, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void savedAudioOpensTheAudioPage() {
        // This Uri is never queried, so the store needs no row behind it and no fake is installed.
        Uri audio = Uri.parse("content://media/external_primary/audio/media/7");
        NotificationActivity screen = resultScreen(audio, false);
        assertEquals(screen.getString(R.string.audio_saved), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        screen.findViewById(R.id.iv_video).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        // The value 1 matches the Audio page's position in the main pager.
        assertEquals(1, main.getIntExtra("com.qualedex.screen.internal.audio.recorder.ACTION_FRAGMENT", 0));
    }

    @Test
    public void convertModeWaitsForTheMergedFileAndThenPlaysIt() {
        // The "pending" path together with is_convert leaves the player waiting for the real file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("path", "pending").putExtra("is_convert", true);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ConsentAdsTest.assertAdPlaceEmpty(player);
        VideoView videoView = player.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, player.findViewById(R.id.cv_loading).getVisibility());
        assertEquals(null, shadowOf(videoView).getVideoURIString());

        String merged = "content://media/external_primary/video/media/9";
        // The merged path reaches the player through EventBus, and idling the main looper runs any
        // delivery posted to the main thread before the checks.
        EventBus.getDefault().post(new VideoPathEvent(merged));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.cv_loading).getVisibility());
        assertEquals(merged, shadowOf(videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }
}
