/*
 * Handles the back key in the file browser's dialog. Each key release steps one level up the
 * breadcrumb bar and reloads the listing; at the first level it closes the dialog instead.
 */
package app.filebrowser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.qualedex.screen.internal.audio.recorder.ui.view.Odading;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final FileBrowser owner;

    public BackKeyListener(FileBrowser owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        FileBrowser owner = this.owner;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Odading pathBar = owner.breadcrumb;
            // With more than one crumb, the last crumb is removed. The new last crumb's path, with
            // its trailing slashes trimmed, becomes the current path.
            if (pathBar.getChildCount() > 1) {
                pathBar.removeView(pathBar.getChildAt(pathBar.getChildCount() - 1));
                owner.currentPath = StringsKt.trimEnd(pathBar.getLastItem().path, '/');
                owner.reloadFiles();
            } else {
                AlertDialog alert = owner.alertDialog;
                if (alert == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
                    throw null;
                }
                alert.dismiss();
            }
        }
        // Every key counts as handled, so the dialog's own back handling never runs.
        return true;
    }
}
