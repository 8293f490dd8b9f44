/*
 * Handles clicks on two preferences: kind 0 starts AboutActivity, and any other kind asks for
 * confirmation in an alert-styled dialog before opening the consent SDK's privacy options form.
 * Both branches return false, so the click is reported as not handled and any further handling by
 * the Preference framework still runs.
 */
package app.recorder.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.google.android.ump.UserMessagingPlatform;
import com.qualedex.screen.internal.audio.recorder.AboutActivity;
import com.qualedex.screen.internal.audio.recorder.R;

public final class AboutPrivacyPreferenceListener implements Preference.OnPreferenceClickListener {
    /**
     * Chosen at construction: 0 means the About screen, and every other value means the privacy
     * dialog.
     */
    public final int kind;
    public final AppCompatActivity activity;

    public AboutPrivacyPreferenceListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.kind) {
            case 0:
                Context context = this.activity;
                context.startActivity(new Intent(context, AboutActivity.class));
                return false;
            default:
                Context activityContext = this.activity;
                // The builder takes the activity, not an application context, because an
                // AlertDialog needs an activity window to attach to.
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                builder.setTitle("Privacy Settings");
                builder.setMessage("Are you sure that you want to change your privacy settings?");
                // Yes opens the consent SDK's privacy options form. Cancel only dismisses.
                builder.setPositiveButton("Yes", (dialogInterface, which) -> UserMessagingPlatform.showPrivacyOptionsForm(this.activity, formError -> {
                }));
                DismissDialogListener dismissDialogListener = new DismissDialogListener();
                builder.setNegativeButton("Cancel", dismissDialogListener);
                Dialog dialog = builder.create();
                dialog.show();
                return false;
        }
    }
}
