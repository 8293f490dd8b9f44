package app.filebrowser;

import com.applovin.impl.sdk.utils.i0_2;

import e.m0_2;

import models.FileItem;

import java.util.List;

/**
 * Modes 0 and 1 take a path, mode 2 takes the loaded item list, and any other mode takes a clicked
 * FileItem.
 */
public final class PathCallback extends y9.h_2 implements x9.l_2 {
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
                z5.a_2.n(path, "it");
                owner.callback.invoke(path);
                m0_2 dialog = owner.alertDialog;
                // An unset alertDialog never returns normally here; the throw below always fires.
                if (dialog == null) {
                    z5.a_2.P("alertDialog");
                    throw null;
                }
                dialog.dismiss();
                return;
            default:
                z5.a_2.n(path, "it");
                owner.getClass();
                owner.currentPath = path;
                owner.reloadFiles();
                return;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        o9.h_2 unit = o9.h_2.a;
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
                z5.a_2.n(list, "it");
                // The list is handed to the owner on the UI thread, because loading may run
                // elsewhere.
                owner.activity.runOnUiThread(new i0_2(owner, 15, list));
                return unit;
            default:
                z5.a_2.n(obj, "it");
                FileItem item = (FileItem) obj;
                boolean isDirectory = item.isDirectory;
                String path = item.path;
                // Directories are opened. A file is accepted only in selectMode, and otherwise the
                // click does nothing.
                if (isDirectory) {
                    owner.getClass();
                    z5.a_2.n(path, "<set-?>");
                    owner.currentPath = path;
                    owner.reloadFiles();
                } else if (owner.selectMode) {
                    z5.a_2.n(path, "<set-?>");
                    owner.currentPath = path;
                    owner.navigateToPath();
                }
                return unit;
        }
    }
}
