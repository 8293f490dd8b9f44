/*
 * Robolectric tests of the audio tab's list of recordings, run against a fake MediaStore. Each
 * test starts with two recordings owned by this app and one owned by another package. It waits
 * until both of the app's rows are bound and laid out. It then drives play, multi-select, delete,
 * share, open-with, rename and trim through row clicks, action items and dialogs, checking both
 * the adapter and the stored rows.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.RecordListAdapter;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The audio tab, from the app's start, with audio recordings of this app made by the test. */
@RunWith(RobolectricTestRunner.class)
public class ListsAudioTabTest {
    Context context;
    Uri older;
    Uri newer;
    MainActivity activity;
    AudioFragment audio;
    RecyclerView list;

    static Uri audios() {
        // Audio rows of the primary external volume: the collection the fake rows go into and the
        // checks query.
        return MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    @Before
    public void startWithTwoRecordings() throws Exception {
        MediaStoreFake.install();
        context = RuntimeEnvironment.getApplication();
        // Only the two rows owned by this app's package should be listed; the other.app row must
        // stay out.
        older = MediaStoreFake.add(context, audios(), "older.m4a", 1000, context.getPackageName());
        newer = MediaStoreFake.add(context, audios(), "newer.m4a", 3000, context.getPackageName());
        MediaStoreFake.add(context, audios(), "someone-else.m4a", 2000, "other.app");
        for (Uri uri : new Uri[]{older, newer}) {
            // A 65,000 ms duration and no preparation delay for each of the app's recordings, so
            // playback starts without waiting for preparation.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(65_000, 0));
        }
        activity = ListsTabsTest.startApp();
        audio = ListsTabsTest.page(activity, 1);
        list = audio.findViewById(R.id.rv_audio_records);
        // Waits for an item count and a laid-out child count of 2, since the tests reach rows with
        // getChildAt.
        ListsTabsTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
    }

    @After
    public void resetOverlayPermission() {
        // Leaves overlay drawing off for the next test.
        ShadowSettings.setCanDrawOverlays(false);
    }

    RecordListAdapter adapter() {
        return (RecordListAdapter) list.getAdapter();
    }

    int rowsOfThisApp() {
        // Counts stored rows of this app only, so the other.app row never changes the number;
        // try-with-resources closes the cursor.
        try (Cursor c = context.getContentResolver().query(audios(), null, "owner_package_name = ?", new String[]{context.getPackageName()}, null)) {
            return c.getCount();
        }
    }

    void select(int position) {
        // A long press starts selection; idle runs the work it posts before the test goes on.
        list.getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheRecordingsAndPlaysTheTappedOneWithItsElapsedTime() throws Exception {
        // newer.m4a is listed before older.m4a, and the title shown drops the extension.
        assertEquals("newer.m4a", adapter().records.get(0).name);
        assertEquals("older.m4a", adapter().records.get(1).name);
        assertEquals("newer", ((TextView) list.getChildAt(0).findViewById(R.id.tv_recording_title)).getText().toString());

        list.getChildAt(0).performClick();
        TextView elapsed = audio.findViewById(R.id.tv_elapsed_time);
        assertTrue(audio.findViewById(R.id.cv_audio_player).isShown());
        // Up to 40 rounds of 100 ms real sleep plus 500 ms of looper time, so at most about 4 s of
        // real waiting, for the elapsed label to leave 00:00.
        for (int i = 0; i < 40 && "00:00".equals(elapsed.getText().toString()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(audio.mediaPlayer.isPlaying());
        assertNotEquals("00:00", elapsed.getText().toString());
        // The progress bar's maximum is the 65,000 ms duration in whole seconds.
        assertEquals(65, ((android.widget.ProgressBar) audio.findViewById(R.id.pb_audio_progress)).getMax());

        audio.findViewById(R.id.iv_play_pause).performClick();
        assertFalse(audio.mediaPlayer.isPlaying());
        // Closing releases the player: the field becomes null and the card is hidden.
        audio.findViewById(R.id.iv_close_player).performClick();
        assertNull(audio.mediaPlayer);
        assertFalse(audio.findViewById(R.id.cv_audio_player).isShown());
    }

    @Test
    public void draggingAfterALongPressSelectsTheRowsPassedOver() {
        select(0);
        android.view.View second = list.getChildAt(1);
        // The vertical middle of the second row, so the move lands inside it.
        float y = second.getTop() + second.getHeight() / 2f;
        // obtain takes down time, event time, action, x, y and meta state. The move after the long
        // press extends the selection to the row passed over.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(2, adapter().getSelectedRecords().size());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheSelectedRowFromListAndStorage() throws Exception {
        // Row 1 is older.m4a, so newer.m4a must be the one left in the list and in storage.
        select(1);
        adapter().onActionItemClicked(R.id.item_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListsTabsTest.waitFor(() -> adapter().getItemCount() == 1);
        assertEquals("newer.m4a", adapter().records.get(0).name);
        assertEquals(1, rowsOfThisApp());
    }

    @Test
    public void cancellingTheDeleteKeepsTheRecording() throws Exception {
        select(0);
        adapter().onActionItemClicked(R.id.item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter().getItemCount());
        assertEquals(2, rowsOfThisApp());
    }

    @Test
    public void shareAndOpenWithHandTheRecordingToOtherApps() {
        select(0);
        adapter().onActionItemClicked(R.id.item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(newer, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("audio/*", send.getType());

        select(1);
        // Open with starts ACTION_VIEW on the older recording's uri.
        adapter().onActionItemClicked(R.id.item_open_with);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(older, view.getData());
    }

    @Test
    public void renameRefusesAnEmptyName() {
        select(0);
        adapter().onActionItemClicked(R.id.item_rename);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("   ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(rename.isShowing());
        assertEquals(context.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertEquals("newer.m4a", adapter().records.get(0).name);
    }

    @Test
    public void renameWithANewNameRenamesTheRowAndTheRecording() throws Exception {
        select(0);
        adapter().onActionItemClicked(R.id.item_rename);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("renamed");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListsTabsTest.waitFor(() -> !rename.isShowing() && "renamed.m4a".equals(adapter().records.get(0).name));
        try (Cursor c = context.getContentResolver().query(newer, new String[]{"_display_name"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("renamed.m4a", c.getString(0));
        }
    }

    @Test
    public void trimFromAStoreInstallStaysBehindTheRewardedAd() {
        // Reads Robolectric's installer map by reflection and records the store installer for this
        // app, which puts trim behind the rewarded-ad gate.
        java.util.Map<String, String> installers = org.robolectric.util.ReflectionHelpers.getStaticField(org.robolectric.shadows.ShadowPackageManager.class, "packageInstallerMap");
        installers.put(context.getPackageName(), "com.android.vending");
        select(1);
        adapter().onActionItemClicked(R.id.item_trim);
        // Drains every started activity and checks that none is TrimActivity; a started intent
        // without a component compares as an empty name.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(TrimActivity.class.getName(), started.getComponent() == null ? "" : started.getComponent().getClassName());
        }
    }
}
