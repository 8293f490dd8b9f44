/*
 * Checks the settings folder picker on API 28, where SAVE_FOLDER is enabled. openSettings builds a
 * save folder holding Movies and Music, with one 1000-byte file in Music, stores it as the save
 * location and opens the settings tab through SettingsTest's helper. openPicker clicks the
 * preference and recovers the FileBrowser from the dialog's breadcrumb view. shownNames polls
 * until that browser lists the expected path, so every check first waits for the off-thread
 * listing. The tests browse, create and choose folders, pick a storage root from the first
 * breadcrumb, and check the size and modification time each listed folder carries.
 */
package com.qualedex.screen.internal.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.Odading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.audio.list.FilePickerAdapter;
import app.filebrowser.FileBrowser;
import app.model.FileItem;
import app.settings.AppHelpers;

/** The save-folder picker of the settings, below Android Q. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class SettingsFolderPickerTest {
    private AppCompatActivity activity;
    private SettingFragment.PreferencesFragment fragment;
    private File saveFolder;

    @Before
    public void openSettings() throws Exception {
        saveFolder = new File(Environment.getExternalStorageDirectory(), "ScreenRecorder");
        File music = new File(saveFolder, "Music");
        // mkdirs returns false when the folder already exists, so these asserts also prove the
        // tree is new for each test.
        assertTrue(music.mkdirs());
        assertTrue(new File(saveFolder, "Movies").mkdirs());
        // The only file: 1000 bytes inside Music, so Music's recursive size is 1000 while Movies
        // stays empty.
        try (FileOutputStream out = new FileOutputStream(new File(music, "a.mp4"))) {
            out.write(new byte[1000]);
        }
        // Stored before the activity is built, so the picker opens on this folder.
        AppHelpers.setSaveRecordings(RuntimeEnvironment.getApplication(), saveFolder.getAbsolutePath());
        fragment = SettingsTest.openSettingsTab(Robolectric.buildActivity(MainActivity.class));
        activity = (AppCompatActivity) fragment.requireActivity();
    }

    /** Waits for the listing that FileListTask makes off the main thread. */
    private List<String> shownNames(FileBrowser browser, String path) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about 2 s of real time, each idling the main looper so a
        // posted listing lands; it fails with the path if nothing matches.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FilePickerAdapter adapter = (FilePickerAdapter) browser.recycler.getAdapter();
            // Matching the breadcrumb's path keeps the previous folder's listing from being taken
            // for the new one.
            if (adapter != null && browser.breadcrumb.getCurrentPath().equals(path)) {
                List<String> names = new ArrayList<>();
                for (FileItem item : adapter.files) names.add(item.name);
                return names;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing listed for " + path);
    }

    private FileBrowser openPicker() {
        Preference saveFolderPref = fragment.findPreference("SAVE_FOLDER");
        assertTrue(saveFolderPref.isEnabled());
        saveFolderPref.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cast proves the breadcrumb's listener is the FileBrowser, which gives the test its
        // recycler, breadcrumb and dialog.
        return (FileBrowser) ((Odading) dialog.findViewById(R.id.filepicker_breadcrumbs)).getListener();
    }

    @Test
    public void pickerBrowsesCreatesAndChoosesTheSaveFolder() throws Exception {
        FileBrowser browser = openPicker();
        String root = saveFolder.getAbsolutePath();
        // Movies comes before Music, so position 1 in the checks below is Music.
        assertEquals(List.of("Movies", "Music"), shownNames(browser, root));

        // Into a folder and back.
        browser.recycler.measure(0, 0);
        // The recycler has no size in the test, so it is measured and laid out by hand before a
        // view holder can be found.
        browser.recycler.layout(0, 0, 1000, 1000);
        browser.recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of(), shownNames(browser, root + "/Music"));
        // Back goes up one level, to the save folder.
        browser.alertDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("Movies", "Music"), shownNames(browser, root));

        // New folder: an empty name is refused, a name creates the folder and chooses it.
        browser.alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog newFolder = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK with the name field still empty.
        newFolder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // (Robolectric's toasts below API 30 have no view, so the refusal's toast is not checked.)
        assertTrue(newFolder.isShowing());
        // Still only Movies and Music: the empty name made no folder.
        assertEquals(2, saveFolder.list().length);
        ((EditText) newFolder.findViewById(R.id.et_folder_name)).setText("Clips");
        newFolder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(saveFolder, "Clips").isDirectory());
        assertFalse(browser.alertDialog.isShowing());
        // Creating a folder also saves it as the save location and closes the picker.
        assertEquals(root + "/Clips", AppHelpers.getSaveRecordings(activity));

        // Choose: OK saves the browsed folder and the summary shows it.
        browser = openPicker();
        // The reopened picker starts in the saved folder.
        assertEquals(List.of(), shownNames(browser, root + "/Clips"));
        browser.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(root + "/Clips", AppHelpers.getSaveRecordings(activity));
        assertTrue(fragment.findPreference("SAVE_FOLDER").getSummary().toString().endsWith("/ScreenRecorder/Clips"));

        // The next recording, from the main screen's record menu, is written there (the recorder's shadow writes no bytes).
        AppHelpers.getPrefs(activity).edit().putString("COUNTDOWN", "0").commit();
        InternalService service = RecordTestSupport.recordScreenFromMain((MainActivity) activity);
        assertTrue(service.recording);
        // The message argument shows the actual path if the prefix check fails.
        assertTrue(service.outputPath, service.outputPath.startsWith(root + "/Clips/"));
    }

    @Test
    public void firstBreadcrumbChoosesAStorageRoot() throws Exception {
        FileBrowser browser = openPicker();
        shownNames(browser, saveFolder.getAbsolutePath());

        // Child 0 of the breadcrumb is its first crumb, which opens the list of storage roots.
        browser.breadcrumb.getChildAt(0).performClick();
        AlertDialog roots = (AlertDialog) ShadowDialog.getLatestDialog();
        // No SD card or USB drive here: internal storage alone.
        assertEquals(1, roots.getListView().getCount());
        // Clicking row 0 chooses the only root and closes the list.
        roots.getListView().performItemClick(roots.getListView().getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(roots.isShowing());
        assertTrue(shownNames(browser, Environment.getExternalStorageDirectory().getAbsolutePath()).contains("ScreenRecorder"));
    }

    @Test
    public void foldersAreSizedRecursivelyOnlyWhenSortedBySize() throws Exception {
        // Under the first order, Music's listed size must differ from the 1000 bytes inside it;
        // under the second it must equal them.
        AppHelpers.getPrefs(activity).edit().putInt("SORT_ORDER", 2).apply();
        FileBrowser browser = openPicker();
        shownNames(browser, saveFolder.getAbsolutePath());
        assertNotEquals(1000L, ((FilePickerAdapter) browser.recycler.getAdapter()).files.get(1).size);

        AppHelpers.getPrefs(activity).edit().putInt("SORT_ORDER", 4).apply();
        // Dismissing and reopening makes a new browser that reads the changed order.
        browser.alertDialog.dismiss();
        browser = openPicker();
        shownNames(browser, saveFolder.getAbsolutePath());
        assertEquals(1000L, ((FilePickerAdapter) browser.recycler.getAdapter()).files.get(1).size);
    }

    @Test
    public void listedFoldersCarryTheirModificationTime() throws Exception {
        FileBrowser browser = openPicker();
        shownNames(browser, saveFolder.getAbsolutePath());
        // Index 1 is Music, listed after Movies.
        FileItem music = ((FilePickerAdapter) browser.recycler.getAdapter()).files.get(1);
        assertEquals(new File(saveFolder, "Music").lastModified(), music.lastModified);
    }
}
