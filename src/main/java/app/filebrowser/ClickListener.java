/*
 * Click handler for two file browser buttons, chosen by action: action 0 opens the new-folder
 * dialog, and any other value calls the browser's navigateToPath. For a new folder, the browsed
 * path and a PathCallback in mode 0 are stored on a ConsentDialogManager. FileActionTask mode 0
 * reads that manager when OK is pressed, creates the folder and hands its path to the callback.
 */
package app.filebrowser;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.qualedex.screen.internal.audio.recorder.R;

import app.storage.StorageUtils;

import consent.ConsentDialogManager;

import kotlin.text.StringsKt;

public final class ClickListener implements View.OnClickListener {
    public final int action;
    public final FileBrowser owner;

    public ClickListener(FileBrowser owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    public final void onClick(View view) {
        int action = this.action;
        FileBrowser owner = this.owner;
        switch (action) {
            case 0:
                String path = owner.currentPath;
                PathCallback pathCallback = new PathCallback(owner, 0);
                Activity activity = owner.activity;
                ConsentDialogManager newFolderDialog = new ConsentDialogManager();
                newFolderDialog.activity = activity;
                newFolderDialog.path = path;
                newFolderDialog.callback = pathCallback;
                // The label shows the display form of the path ending in exactly one slash. For
                // example, a display path ending in "Music//" is shown ending in "Music/".
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_create_new_folder, null);
                ((TextView) dialogView.findViewById(R.id.tv_folderpath)).setText(StringsKt.trimEnd(StorageUtils.getDisplayPath((AppCompatActivity) newFolderDialog.activity, (String) newFolderDialog.path), '/') + "/");
                AppCompatActivity host = (AppCompatActivity) newFolderDialog.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                builder.setNegativeButton(R.string.cancel, null);
                // OK gets a null listener here. FileActionTask mode 0, passed to showStyledDialog,
                // gives it the real listener, which leaves the dialog open when the name is
                // refused.
                builder.setPositiveButton(R.string.ok, null);
                AlertDialog dialog = builder.create();
                StorageUtils.showStyledDialog((AppCompatActivity) newFolderDialog.activity, dialogView, dialog, R.string.create_a_new_folder, new FileActionTask(dialog, dialogView, newFolderDialog, 0), "");
                return;
            default:
                owner.navigateToPath();
                return;
        }
    }
}
