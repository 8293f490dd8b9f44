/*
 * Boots the app as a launcher would: MainActivity is built under Robolectric with overlay
 * permission granted, and the main looper is drained so that posted layout and adapter work has
 * run. It then prints a text picture of the main screen: the Application class, the tab titles
 * with the selected one marked, the pager's instantiated pages, the three record buttons and every
 * visible text with its screen position. Last, it renders the decor view into a PNG under target.
 * NATIVE graphics mode is what makes draw() produce real pixels rather than an empty bitmap.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the app as Android would (the manifest's Application, then the launcher activity), prints
 * what the main screen shows and saves it to target/main_activity.png. Run by RunApp
 * (mvn -q test-compile exec:java); not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void opensTheMainScreen() throws Exception {
        // A user who has granted "draw over other apps" goes straight to the tabs.
        ShadowSettings.setCanDrawOverlays(true);
        // setup() drives create, start, resume and visible; the idle() that follows runs whatever
        // those steps posted, so the queries below see the settled screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        TabLayout tabs = activity.findViewById(R.id.tab_layout_holder);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The separator is written only before the second and later titles, so three tabs with
            // the first selected print as "A (selected) | B | C".
            titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText())
                    .append(tabs.getTabAt(i).isSelected() ? " (selected)" : "");
        }
        System.out.println("Tabs: " + titles);
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.view_pager);
        StringBuilder pages = new StringBuilder();
        // ViewPager's children are only the pages it has instantiated (the current one plus its
        // off-screen neighbours), so this list can be shorter than the adapter's count printed
        // below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.append(i == 0 ? "" : ", ").append(pager.getChildAt(i).getClass().getSimpleName());
        }
        System.out.println("Pager: " + pager.getAdapter().getCount() + " pages (" + pages + "), showing page " + pager.getCurrentItem());
        for (int id : new int[]{R.id.bt_recording, R.id.bt_pause_recording, R.id.bt_cancel_recording}) {
            FloatingActionButton fab = activity.findViewById(id);
            // isShown() is false if the button or any ancestor is not VISIBLE, which is how the
            // pause and cancel buttons are told apart from the Record button.
            System.out.println("Record button " + activity.getResources().getResourceEntryName(id) + ": \""
                    + fab.getContentDescription() + "\"" + (fab.isShown() ? "" : " (shown when the Record button is tapped)"));
        }
        System.out.println("Visible texts:");
        printTexts(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // The qualifiers give 360x640 dp at xhdpi's factor of 2, so a full-window decor view
        // yields a 720x1280 ARGB bitmap.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target", "main_activity.png");
        // The target directory must already exist (Maven's build creates it), or FileOutputStream
        // throws. compress() returns false on failure, and the assertion turns that into a failed
        // run instead of a silently broken file.
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + png.getPath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * Depth-first walk that prints every TextView (Buttons included, as subclasses) whose text is
     * not empty. Returning early on a hidden or off-screen view skips its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        int[] on = new int[2];
        view.getLocationOnScreen(on);
        // A pager page beside the visible one is laid out at or beyond the root's right edge. For
        // example, with page 0 showing on a 720-pixel-wide root, page 1 starts at x ≥ 720, so its
        // texts are skipped.
        if (on[0] >= view.getRootView().getWidth() || on[1] >= view.getRootView().getHeight()) {
            return; // a page beside the one on screen
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            System.out.println("  \"" + ((TextView) view).getText() + "\" at " + at[0] + "," + at[1]);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
