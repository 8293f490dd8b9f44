/*
 * Saves the state of a notification dialog's checkbox when the dialog closes, then passes false to
 * the callback held by the dismiss callback object.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.qualedex.screen.internal.audio.recorder.MainActivity;

import app.settings.AppHelpers;
import kotlin.jvm.internal.Intrinsics;
import app.dialogs.DismissCallback;

public final class NotificationDialogDismissListener implements DialogInterface.OnDismissListener {

    public final Activity activity;
    public final DismissCallback callback;
    public final CheckBox checkBox;

    public NotificationDialogDismissListener(MainActivity mainActivity, CheckBox checkBox, DismissCallback callback) {
        super();
        this.activity = mainActivity;
        this.checkBox = checkBox;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        DismissCallback owner = this.callback;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // The stored value is the inverse of the box: ticked stores false under
        // SHOW_NOTIFICATION_DIALOG, and unticked stores true.
        boolean status = !this.checkBox.isChecked();
        // apply() updates the in-memory preferences at once and saves to disk later, so the
        // callback below already reads the new value.
        AppHelpers.getPrefs(activity)
                .edit()
                .putBoolean("SHOW_NOTIFICATION_DIALOG", status)
                .apply();
        owner.callback.invoke(Boolean.FALSE);
    }
}
