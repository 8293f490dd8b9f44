/*
 * Saves the user's choice from a headphone warning dialog when that dialog closes, storing under
 * HEADPHONE_WARNING whether the warning should keep appearing.
 */
package app.ui.actions;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import app.settings.AppHelpers;
import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.PermissionActivity;
import kotlin.jvm.internal.Intrinsics;

public final class HeadphoneWarningDismissListener implements DialogInterface.OnDismissListener {
    public final PermissionActivity activity;
    public final View view;

    public HeadphoneWarningDismissListener(PermissionActivity permissionActivity, View view) {
        this.activity = permissionActivity;
        this.view = view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PermissionActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        View view = this.view;
        Intrinsics.checkNotNullParameter(view, "$view");
        // The value is inverted: a ticked checkbox stores false and an unticked one stores true.
        // Dismissal also follows a cancel, so the choice is saved either way.
        boolean showWarning = !((CheckBox) view.findViewById(R.id.checkbox)).isChecked();
        // apply() queues the write rather than blocking the UI thread until it reaches storage.
        AppHelpers.getPrefs(activity).edit().putBoolean("HEADPHONE_WARNING", showWarning).apply();
    }
}
