package app.filebrowser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qualedex.screen.internal.audio.recorder.ui.view.Odading;

import e.m0_2;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final FileBrowser owner;

    public BackKeyListener(FileBrowser owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        FileBrowser owner = this.owner;
        z5.a_2.n(owner, "this$0");
        // Acting only on ACTION_UP keeps one press from being handled twice, once for the down
        // event and once for the up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Odading pathBar = owner.pathBar;
            // With more than one crumb, the last one is dropped and its parent reloaded. Otherwise
            // the browser closes.
            if (pathBar.getChildCount() > 1) {
                pathBar.removeView(pathBar.getChildAt(pathBar.getChildCount() - 1));
                owner.currentPath = fa.h_2.d1(pathBar.getLastItem().path, '/');
                owner.reloadFiles();
            } else {
                m0_2 alert = owner.alertDialog;
                if (alert == null) {
                    z5.a_2.P("alertDialog");
                    throw null;
                }
                alert.dismiss();
            }
        }
        // Every key is reported as consumed, not only Back.
        return true;
    }
}
