package app.recorder.ui;

import android.content.DialogInterface;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment;

/**
 * Cancel-button handler. It dismisses the dialog whatever button index is passed.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = SettingFragment.PreferencesFragment.INITIAL_VALUE;
        dialogInterface.dismiss();
    }
}
