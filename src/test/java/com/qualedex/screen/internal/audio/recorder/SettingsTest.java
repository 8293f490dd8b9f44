/*
 * Exercises each preference of the settings tab from a started app. openSettingsTab grants
 * storage, sets up MainActivity, takes the notification-only option, selects tab 2 and idles 600
 * ms for the page, returning the preferences fragment; the folder picker test reuses it. The
 * before step adds a primary storage volume before the app starts, so it is present when the tab
 * is built. Tests that record go through recordScreenFromMain, which installs the MediaStore fake
 * and an AAC encoder before the shared recording path. tearDown puts back the static night mode,
 * overlay flag and privacy-options requirement that the tests change.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.UserMessagingPlatform;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.time.Duration;

import app.settings.AppHelpers;

/** The settings tab: its preferences and what each one drives. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> controller;
    private AppCompatActivity activity;
    private SettingFragment.PreferencesFragment fragment;

    /** Starts the app as Android does and opens its settings tab. */
    static SettingFragment.PreferencesFragment openSettingsTab(ActivityController<MainActivity> controller) {
        // Below Q the app asks for storage first; the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the main screen's notification-only option, then idles so what that posts has run
        // before a tab is picked.
        activity.findViewById(R.id.bt_use_notification_only).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) activity.findViewById(R.id.tab_layout_holder)).getTabAt(2).select();
        // The page fills its container 500 ms after it is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Found by its container id, so the result is null if the page has not filled the
        // container yet.
        return (SettingFragment.PreferencesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_settings);
    }

    @Before
    public void openSettings() {
        // A device has at least its primary storage volume, which SAVE_DIRECTORY_Q_ABOVE lists.
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // The volume is primary, emulated and mounted, rooted at external storage, with the
        // description that the save-location summary later shows.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(),
                "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        controller = Robolectric.buildActivity(MainActivity.class);
        fragment = openSettingsTab(controller);
        activity = (AppCompatActivity) fragment.requireActivity();
    }

    @After
    public void tearDown() {
        // These settings are static, so they are set back to follow the system, no overlay
        // permission and no required privacy options before the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ShadowSettings.setCanDrawOverlays(false);
        UserMessagingPlatform.requirePrivacyOptions(false);
    }

    /**
     * Opens a list preference's dialog and clicks the row whose entry text matches exactly; an
     * unknown entry gives index -1, so entries must be spelled as the preference lists them.
     */
    private void pick(String key, String entry) {
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListPreference pref = fragment.findPreference(key);
        int index = java.util.Arrays.asList(pref.getEntries()).indexOf(entry);
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tabShowsThePreferencesAndChoicesReachTheRecorder() throws Exception {
        assertNotNull(fragment);
        // Every key must resolve to a preference, and the key is the failure message.
        for (String key : new String[]{"RESOLUTION", "BIT_RATE", "FRAME_RATE", "ORIENTATION", "AUDIO_SOURCE", "COUNTDOWN",
                "HIDE_FLOAT_BUTTON", "APPEAR_ON_TOP", "SAVE_FOLDER", "SAVE_DIRECTORY_Q_ABOVE", "DEFAULT_THEME", "ABOUT",
                "REMOVE_ADS", "FAQ", "ADS_PREFERENCES"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        pick("RESOLUTION", "480p");
        pick("AUDIO_SOURCE", activity.getString(R.string.pref_audio_source_internal));
        pick("COUNTDOWN", "5 s");
        // The stored values are the entry values: 480 for 480p, 1 for internal audio and 5 for 5
        // s.
        assertEquals("480", AppHelpers.getResolution(activity));
        assertEquals("1", AppHelpers.getAudioSource(activity));
        assertEquals("5", AppHelpers.getCountdown(activity));

        // The next screen recording, from the main screen's record menu, waits 5 s, then records 480p with internal audio.
        InternalService service = recordScreenFromMain();
        assertEquals("5", service.tvCountDown.getText().toString());
        // After 4 s nothing has started yet; 2 s more passes the 5 s countdown, and only then is
        // BufferActivity the next started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecordTestSupport.startBuffered();
        assertTrue(service.recording);
        // 480p shows up as a video width of 480 on the recorder's shadow.
        assertEquals(480, shadowOf(service.mediaRecorder).getVideoWidth());
        assertTrue(service.internalAudio);
        // Cancels, then waits while the off-thread cancel runs, so the test ends with the service
        // no longer recording.
        service.cancelRecording();
        RecordTestSupport.idleWhile(() -> service.recording);
    }

    /** The main screen's record menu starts a screen recording; the user consents. */
    private InternalService recordScreenFromMain() {
        MediaStoreFake.install();
        // Registers an AAC encoder with 1024-byte buffers that copies input to output, so the
        // recording has an encoder of that type to create.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        return RecordTestSupport.recordScreenFromMain((MainActivity) activity);
    }

    @Test
    public void themeChoiceSwitchesTheNightMode() {
        // Picking "Dark" in the list hands the value to the preference's change listener (the list
        // dialog itself is left out: the recreation it starts breaks the host's message queue).
        assertTrue(fragment.findPreference("DEFAULT_THEME").callChangeListener("2"));
        // The value 2 gives MODE_NIGHT_YES, and the summary becomes the dark entry.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(activity.getString(R.string.pref_theme_dark), fragment.findPreference("DEFAULT_THEME").getSummary());
    }

    @Test
    public void aboutOpensAndShowsTheVersion() {
        fragment.findPreference("ABOUT").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void removeAdsOpensThePurchaseSheet() {
        Preference removeAds = fragment.findPreference("REMOVE_ADS");
        assertTrue(removeAds.isEnabled());
        removeAds.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The purchase sheet counts as open when its builder reports it expanded.
        assertTrue(((MainActivity) activity).purchaseManager.sheetBuilder.getExpanded());
    }

    @Test
    public void appearOnTopOpensTheOverlayScreenThenStartsTheService() {
        fragment.findPreference("APPEAR_ON_TOP").performClick();
        // The click opens the system's overlay-permission screen.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
        // Allowing overlays and then pausing and resuming stands for the user coming back from
        // that screen; started services are cleared first, so the one started on resume is the
        // next one.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity.getApplication()).clearStartedServices();
        controller.pause().resume();
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("com.qualedex.screen.internal.audio.recorder.service.InternalService", service.getComponent().getClassName());
        // Once overlays are allowed, the preference is turned off.
        assertFalse(fragment.findPreference("APPEAR_ON_TOP").isEnabled());
    }

    @Test
    public void hideFloatButtonKeepsTheBubbleOffWhileRecording() {
        fragment.findPreference("HIDE_FLOAT_BUTTON").performClick();
        // The click flips the stored flag from its false default to true.
        assertTrue(AppHelpers.getPrefs(activity).getBoolean("HIDE_FLOAT_BUTTON", false));

        AppHelpers.getPrefs(activity).edit().putString("COUNTDOWN", "0").commit();
        // With overlays allowed, only the preference keeps the bubble from showing.
        ShadowSettings.setCanDrawOverlays(true);
        InternalService service = recordScreenFromMain();
        RecordTestSupport.startBuffered();
        assertTrue(service.recording);
        // Any visibility other than VISIBLE counts as hidden.
        assertNotEquals(android.view.View.VISIBLE, service.btFloating.getVisibility());
    }

    @Test
    public void saveLocationListsTheStorageVolumes() {
        // Idles so what the tab posted about the volumes has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListPreference volumes = fragment.findPreference("SAVE_DIRECTORY_Q_ABOVE");
        assertTrue(volumes.isEnabled());
        // The primary volume's value is external_primary and its summary the description given in
        // setup; SAVE_FOLDER is off here, while the API 28 picker test finds it on.
        assertEquals("external_primary", volumes.getEntryValues()[0]);
        assertEquals("Internal storage", volumes.getSummary());
        assertFalse(fragment.findPreference("SAVE_FOLDER").isEnabled());
    }

    @Test
    public void adPrivacyAsksBeforeTheConsentFormWhenTheOptionsAreRequired() {
        // Off while privacy options are not required.
        assertFalse(fragment.findPreference("ADS_PREFERENCES").isEnabled());
        UserMessagingPlatform.requirePrivacyOptions(true);
        // The pause and resume is what makes the fragment see the new requirement and turn the
        // preference on.
        controller.pause().resume();
        Preference privacy = fragment.findPreference("ADS_PREFERENCES");
        assertTrue(privacy.isEnabled());

        privacy.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Privacy Settings", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The app's own dialog comes first; its positive button closes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void faqOpensItsPage() {
        fragment.findPreference("FAQ").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page's address comes from the faq_url string.
        assertEquals(activity.getString(R.string.faq_url), intent.getDataString());
    }

    @Test
    @Config(sdk = 28)
    public void internalAudioIsRefusedBelowQ() {
        Preference source = fragment.findPreference("AUDIO_SOURCE");
        // On API 28 the listener refuses 1, the internal-audio value, and accepts 0.
        assertFalse(source.callChangeListener("1"));
        assertTrue(source.callChangeListener("0"));
    }
}
