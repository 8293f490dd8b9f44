/*
 * Tests the main screen as a fresh launch builds it: the Application from the manifest, the tabs
 * and pages, the overlay prompt, the record menu with its tap debounce, and new intents that
 * arrive while it is open. start() builds MainActivity and idles the main looper, but leaves the
 * overlay permission to each test. Tests that want the pages set it to true first, and @After
 * always sets it back to false. The stored theme test re-runs the Application's onCreate to act as
 * a new process start.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import app.audio.list.MainPagerAdapter;
import app.settings.AppHelpers;

/** The main screen, started as Android starts the app: the manifest's Application, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resetOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * Unlike ListsTabsTest.startApp, no overlay permission is granted here, so a test that skips
     * setting it sees the overlay prompt.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensWithItsTabsPagesAndRecordButton() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start();

        // The Application that actually runs is the manifest's OpenAdsManager, not a plain
        // Application.
        assertTrue(activity.getApplication() instanceof OpenAdsManager);
        TabLayout tabs = activity.findViewById(R.id.tab_layout_holder);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Videos", tabs.getTabAt(0).getText().toString());
        assertEquals("Audio", tabs.getTabAt(1).getText().toString());
        assertEquals("Settings", tabs.getTabAt(2).getText().toString());
        assertTrue(tabs.getTabAt(0).isSelected());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.pages.get(0) instanceof VideoFragment);
        assertTrue(adapter.pages.get(1) instanceof AudioFragment);
        assertTrue(adapter.pages.get(2) instanceof SettingFragment);

        assertTrue(activity.findViewById(R.id.bt_recording).isShown());
        assertFalse(activity.findViewById(R.id.layout_overlay).isShown());
        assertFalse(activity.purchaseManager.sheetBuilder.getExpanded());
    }

    @Test
    @Config(qualifiers = "night")
    public void aStoredLightThemeHoldsOnTheNextStartOfADarkDevice() {
        ShadowSettings.setCanDrawOverlays(true);
        // commit() writes synchronously, so the value is in place before onCreate below reads it.
        AppHelpers.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("DEFAULT_THEME", "1").commit();
        // The next start: the process comes up again with the stored choice.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity activity = start();
        // The mask keeps only the night bits: the stored "1" must give NIGHT_NO, even though the
        // device qualifier is "night".
        assertEquals(Configuration.UI_MODE_NIGHT_NO, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void selectingATabShowsItsPage() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tab_layout_holder);
        ViewPager pager = activity.findViewById(R.id.view_pager);

        // Tabs and pager are checked in both directions, a tab selection moving the pager and a
        // pager move selecting the tab.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertTrue(tabs.getTabAt(2).isSelected());
    }

    @Test
    public void withoutOverlayPermissionThePromptComesFirstAndNotificationOnlyOpensTheTabs() {
        // The permission was never granted, so the prompt shows and no pager adapter exists yet.
        MainActivity activity = start();
        View prompt = activity.findViewById(R.id.layout_overlay);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertTrue(prompt.isShown());
        assertNull(pager.getAdapter());

        // Choosing notification-only hides the prompt and builds the three pages, and the idle
        // lets that posted work run.
        activity.findViewById(R.id.bt_use_notification_only).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prompt.isShown());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void recordOpensTheMenuAndItsButtonsAskTheServiceToRecord() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start();
        View screen = activity.findViewById(R.id.bt_pause_recording);
        View audio = activity.findViewById(R.id.bt_cancel_recording);
        assertFalse(screen.isShown());

        // The clock moves a second ahead before the first tap, so the tap is not dropped as too
        // close to an earlier moment; aSecondTapWithin300msIsIgnored shows that close taps are
        // ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.bt_recording).performClick();
        // Idling for a second lets the menu's opening finish, so its buttons report as shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isShown());
        assertTrue(audio.isShown());
        assertTrue(activity.findViewById(R.id.tv_record_screen).isShown());

        // Earlier started services are cleared, so the next one read is the one this click starts.
        shadowOf(activity.getApplication()).clearStartedServices();
        screen.performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("com.qualedex.screen.internal.audio.recorder.ACTION_RECORD", started.getAction());
        assertEquals("com.qualedex.screen.internal.audio.recorder.service.InternalService", started.getComponent().getClassName());
    }

    @Test
    public void aSecondTapWithin300msIsIgnored() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = start();
        View record = activity.findViewById(R.id.bt_recording);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        // Trace: the first tap expands the menu, and the second comes at the same clock time, so
        // it is ignored and fabExpanded stays true. SystemClock.sleep moves the clock 400 ms on,
        // past the 300 ms window, so the third tap collapses the menu.
        record.performClick();
        record.performClick();
        assertTrue(activity.fabExpanded);
        SystemClock.sleep(400);
        record.performClick();
        assertFalse(activity.fabExpanded);
    }

    @Test
    public void aConversionsVideoArrivingAtTheOpenScreenOpensThePlayerToConvert() {
        ShadowSettings.setCanDrawOverlays(true);
        // The controller is kept so that newIntent can be delivered to the screen that is already
        // running.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Delivered as a new intent to the open screen, the path with isvideo and is_convert must
        // start the player, passing is_convert on.
        screen.newIntent(new Intent().putExtra("path", "/sdcard/Movies/clip.mp4")
                .putExtra("isvideo", true).putExtra("is_convert", true));
        Intent player = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("is_convert", false));
    }
}
