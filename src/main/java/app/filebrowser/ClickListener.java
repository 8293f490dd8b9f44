package app.filebrowser;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.internal.ads.yl0;
import com.qualedex.screen.internal.audio.recorder.R;

import e.p_2;

import app.storage.StorageUtils;

import consent.ConsentDialogManager;

/**
 * Action 0 opens the new-folder dialog. Any other action calls navigateToPath.
 */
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
                z5.a_2.n(owner, "this$0");
                String path = owner.currentPath;
                // Mode 0 receives the created folder's path, passes it to owner.callback and
                // closes the browser.
                PathCallback pathCallback = new PathCallback(owner, 0);
                Activity activity = owner.activity;
                z5.a_2.n(activity, "activity");
                z5.a_2.n(path, "path");
                ConsentDialogManager consentDialog = new ConsentDialogManager();
                consentDialog.activity = activity;
                consentDialog.path = path;
                consentDialog.callback = pathCallback;
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_create_new_folder, null);
                ((TextView) dialogView.findViewById(R.id.tv_folderpath)).setText(fa.h_2.d1(StorageUtils.getDisplayPath((p_2) consentDialog.activity, (String) consentDialog.path), '/') + "/");
                p_2 host = (p_2) consentDialog.activity;
                yl0 builder = new yl0(host);
                builder.o(R.string.cancel);
                builder.p(R.string.ok, null);
                e.m_2 dialog = builder.k();
                // The arguments are in the order case 0 of FileActionTask casts them: dialog as
                // target, view as source, manager as argument.
                StorageUtils.setupDialog((p_2) consentDialog.activity, dialogView, dialog, R.string.create_a_new_folder, new FileActionTask(dialog, dialogView, consentDialog, 0), 8);
                return;
            default:
                z5.a_2.n(owner, "this$0");
                owner.navigateToPath();
                return;
        }
    }
}
