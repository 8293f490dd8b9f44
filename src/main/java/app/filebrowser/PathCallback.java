/*
 * One-argument function object whose mode picks how a value from the browser flow is handled.
 * Modes 0 and 1 take a path string: mode 0 hands it to the browser's callback and closes its
 * dialog, and mode 1 makes it the current path and reloads. Mode 2 takes an item list and shows it
 * on the UI thread. Any other mode takes a FileItem, opening folders and, in select mode, choosing
 * files.
 */
package app.filebrowser;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PathCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    public final int mode;
    public final FileBrowser owner;

    public PathCallback(FileBrowser owner, int mode) {
        super(1);
        this.mode = mode;
        this.owner = owner;
    }

    public final void onPathSelected(String path) {
        int mode = this.mode;
        FileBrowser owner = this.owner;
        switch (mode) {
            case 0:
                owner.callback.invoke(path);
                AlertDialog dialog = owner.alertDialog;
                // An unassigned dialog throws UninitializedPropertyAccessException instead of
                // being skipped, after the callback has already run.
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
                    throw null;
                }
                dialog.dismiss();
                return;
            default:
                owner.currentPath = path;
                owner.reloadFiles();
                return;
        }
    }

    @Override
    public final Unit invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        FileBrowser owner = this.owner;
        switch (mode) {
            case 0:
                onPathSelected((String) obj);
                return unit;
            case 1:
                onPathSelected((String) obj);
                return unit;
            case 2:
                List list = (List) obj;
                owner.activity.runOnUiThread(() -> owner.showItems(list));
                return unit;
            default:
                FileItem item = (FileItem) obj;
                boolean isDirectory = item.isDirectory;
                String path = item.path;
                if (isDirectory) {
                    owner.currentPath = path;
                    owner.reloadFiles();
                } else if (owner.selectMode) {
                    owner.currentPath = path;
                    owner.navigateToPath();
                }
                return unit;
        }
    }
}
