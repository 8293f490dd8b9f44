/*
 * Writes the frames between startFrame and endFrame of the activity's loaded waveform to a new
 * file named with the current timestamp and _Trim.mp3. On API 29 and later the target is a new row
 * in the MediaStore audio collection of the chosen volume, and its content Uri string serves as
 * the output path. Below that it is a file in the configured recordings folder.
 * WaveformHelper.writeFile does the writing and reports progress to a TrimProgressListener bound
 * to the progress bar and status text. After the write, successful or not, the dialog is dismissed
 * on the main thread and the activity finishes.
 */
package app.ui.actions;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.TrimActivity;

import androidx.appcompat.app.AlertDialog;

import app.settings.AppHelpers;
import app.storage.StorageUtils;
import audio.trim.WaveformHelper;
import kotlin.collections.CollectionsKt;
import utils.AppUtils;

import java.io.File;
import java.util.Set;

public final class TrimSaveThread extends Thread {
    public final TrimActivity activity;
    /**
     * Passed to writeFile; the constructor only accepts a TrimActivity for it.
     */
    public final Context context;
    public final int startFrame;
    public final int endFrame;
    public final LinearProgressIndicator progressIndicator;
    public final TextView statusView;
    public final AlertDialog dialog;

    public TrimSaveThread(
            final TrimActivity activity,
            final TrimActivity context,
            final int startFrame,
            final int endFrame,
            final LinearProgressIndicator progressIndicator,
            final TextView statusView,
            final AlertDialog dialog
    ) {
        this.activity = activity;
        this.context = context;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.progressIndicator = progressIndicator;
        this.statusView = statusView;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        String fileName = StorageUtils.getCurrentTimestampName().concat("_Trim.mp3");
        boolean isAtLeastQ = StorageUtils.isApi29OrLater();
        String outputPath;

        if (isAtLeastQ) {
            Uri externalUri;
            try {
                // The volume comes from the app's settings; if that lookup throws, the first
                // external volume is used, saved as the new setting, and a toast tells the user.
                externalUri = MediaStore.Audio.Media.getContentUri(AppHelpers.getStorageVolume(activity));
            } catch (Exception ex) {
                Set volumeNames = MediaStore.getExternalVolumeNames(activity);
                String volumeName = (String) CollectionsKt.elementAt((Iterable) volumeNames, 0);
                externalUri = MediaStore.Audio.Media.getContentUri(volumeName);
                Set currentVolumeNames = MediaStore.getExternalVolumeNames(activity);
                Object firstExternalVolume = CollectionsKt.elementAt((Iterable) currentVolumeNames, 0);
                AppHelpers.setSaveDirectoryQAbove(activity, (String) firstExternalVolume);
                StorageUtils.showToast(Toast.LENGTH_SHORT, activity, "Saved in Internal Storage");
            }

            ContentValues values = new ContentValues();
            // The _data value joins the collection Uri and the file name; display name and title
            // are both the file name.
            values.put("_data", externalUri + "/" + fileName);
            values.put("_display_name", fileName);
            values.put("title", fileName);
            values.put("mime_type", StorageUtils.getMimeType(fileName));
            values.put("is_music", true);

            try {
                Uri inserted = activity.getContentResolver().insert(externalUri, values);
                // A null result or a failed insert leaves outputPath null, which ends the thread
                // below.
                outputPath = inserted != null ? inserted.toString() : null;
            } catch (Exception ex) {
                AppUtils.logException(activity, ex);
                outputPath = null;
            }
        } else {
            File saveDir = new File(AppHelpers.getSaveRecordings(activity));
            if (!saveDir.exists()) {
                // Created when missing before the path is built from it.
                saveDir.mkdir();
            }

            outputPath = saveDir.getAbsolutePath() + "/" + fileName;
        }

        // No target could be made: an error toast is shown and the activity finishes.
        if (outputPath == null) {
            String message = activity.getString(R.string.an_error_occurred);
            StorageUtils.showToast(Toast.LENGTH_SHORT, activity, message);
            activity.finish();
            return;
        }

        TrimProgressListener listener =
                new TrimProgressListener(activity, progressIndicator, statusView, 1);

        try {
            WaveformHelper waveform = activity.waveformHelper;
            int start = startFrame;
            // Length in frames of 1024 samples: the callers pass frame indices. For example, start 50 and end 120 gives 70.
            int length = endFrame - startFrame;
            waveform.writeFile(context, outputPath, start, length, listener);
            StorageUtils.showToast(Toast.LENGTH_SHORT, activity, "Trim finished");
        } catch (Exception ex) {
            // A failed write leaves no partial file or MediaStore row behind.
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            } else if (isAtLeastQ) {
                activity.getContentResolver().delete(Uri.parse(outputPath), null, null);
            }

            // The exception text is shown to the user and also logged.
            StorageUtils.showErrorToast(activity, ex.toString());
            AppUtils.logException(activity, ex);
        }

        // Dismissal is posted to the main looper because dialogs belong to the UI thread; failures
        // to post are ignored.
        try {
            (new Handler(Looper.getMainLooper())).post(dialog::dismiss);
        } catch (Exception ex) {
        }

        // Finishes after the write attempt whether it succeeded or failed.
        activity.finish();
    }
}
