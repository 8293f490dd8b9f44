/*
 * Drives the app from its start to the trim action on one audio recording and checks the
 * rewarded-ad gate in front of it. MediaStoreFake seeds one audio row owned by the app, and the
 * package's installer record is set to the store so the gate applies. After Watch ad, the prompt
 * gives way to a loading dialog; with no ad to show, that closes too, a toast tells the user, and
 * no trim screen starts. ListsTabsTest's helpers start the app, open the audio page and wait for
 * its list.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.list.RecordListAdapter;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rewarded-ad gate before trimming an audio recording, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RewardedGateTest {

    /**
     * The overlay flag lives in the shadow's static state, so it is set back to false after each
     * test.
     */
    @After
    public void resetOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void freeStoreUserIsAskedToWatchAnAdAndTheFailedLoadKeepsTrimLocked() throws Exception {
        MediaStoreFake.install();
        Context context = RuntimeEnvironment.getApplication();
        Uri audios = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // One row owned by this package, so the list is expected to show exactly one item.
        MediaStoreFake.add(context, audios, "talk.m4a", 1000, context.getPackageName());
        MainActivity activity = ListsTabsTest.startApp();
        AudioFragment audio = ListsTabsTest.page(activity, 1);
        RecyclerView list = audio.findViewById(R.id.rv_audio_records);
        // The helper polls until the adapter is set and exactly one row is laid out.
        ListsTabsTest.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        // A store install: the gate applies to it only.
        java.util.Map<String, String> installers = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageInstallerMap");
        installers.put(context.getPackageName(), "com.android.vending");

        // The long click puts the list into selection mode; the trim action is then fired on the
        // adapter directly, as the action-mode menu item would fire it.
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecordListAdapter) list.getAdapter()).onActionItemClicked(R.id.item_trim);
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog must be the prompt, and its positive button is checked by its text
        // against the watch_ad string.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(context.getString(R.string.watch_ad), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // A different latest dialog, with the prompt closed, shows the click moved on to loading.
        assertNotEquals(prompt, loading);
        assertFalse(prompt.isShowing());

        // The stand-in SDK reports no fill: the loading dialog closes, the user is told, no trim screen.
        assertFalse(loading.isShowing());
        assertEquals(context.getString(R.string.no_ads_available), ShadowToast.getTextOfLatestToast());
        // Drains every activity the main screen started; none may be TrimActivity, and an intent
        // without a component compares as an empty name.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(TrimActivity.class.getName(), started.getComponent() == null ? "" : started.getComponent().getClassName());
        }
    }
}
