package app.recorder.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.applovin.sdk.R;
import com.google.android.gms.internal.ads.yl0;
import com.qualedex.screen.internal.audio.recorder.AboutActivity;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment;

/**
 * kind 0 opens the About screen. Any other kind asks for confirmation before privacy settings
 * change.
 */
public final class AboutPrivacyPreferenceListener implements k1.j_2 {
    public final int kind;
    public final e.p_2 activity;

    public AboutPrivacyPreferenceListener(e.p_2 activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final boolean c(Preference preference) {
        switch (this.kind) {
            case 0:
                int i = SettingFragment.PreferencesFragment.INITIAL_VALUE;
                z5.a_2.n(this.activity, "$this_apply");
                z5.a_2.n(preference, "it");
                Context context = this.activity;
                context.startActivity(new Intent(context, AboutActivity.class));
                return false;
            default:
                int i2 = SettingFragment.PreferencesFragment.INITIAL_VALUE;
                Context context2 = this.activity;
                z5.a_2.n(context2, "$this_apply");
                z5.a_2.n(preference, "it");
                // The confirmation dialog is built on the given context with an alert-dialog
                // theme.
                yl0 builder = new yl0(R.style.ThemeOverlay_AppCompat_Dialog_Alert, context2);
                e.i_2 params = (e.i_2) builder.c;
                params.d = "Privacy Settings";
                params.f = "Are you sure that you want to change your privacy settings?";
                com.applovin.impl.mediation.debugger.c_2 confirmListener = new com.applovin.impl.mediation.debugger.c_2(context2, 5);
                params.g = "Yes";
                // Yes goes to a listener built with the same context. Cancel only dismisses.
                params.h = confirmListener;
                DismissDialogListener dismissDialogListener = new DismissDialogListener();
                params.i = "Cancel";
                params.j = dismissDialogListener;
                Dialog dialog = builder.k();
                // Set before show() so it fires when this dialog first appears.
                dialog.setOnShowListener(new com.applovin.impl.privacy.a.l_2(dialog, 1, context2));
                dialog.show();
                return false;
        }
    }
}
