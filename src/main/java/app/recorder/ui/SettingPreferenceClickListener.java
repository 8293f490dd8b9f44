package app.recorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment;
import ads.PurchaseViewEvent;

/**
 * kind 0 opens the overlay-permission screen. Any other kind posts a purchase-view event.
 */
public final class SettingPreferenceClickListener implements k1.j_2 {
    public final int kind;
    public final SettingFragment.PreferencesFragment fragment;

    public SettingPreferenceClickListener(SettingFragment.PreferencesFragment preferencesFragment, int i) {
        this.kind = i;
        this.fragment = preferencesFragment;
    }

    @Override
    public final boolean c(Preference preference) {
        switch (this.kind) {
            case 0:
                int i = SettingFragment.PreferencesFragment.INITIAL_VALUE;
                SettingFragment.PreferencesFragment preferencesFragment = this.fragment;
                z5.a_2.n(preferencesFragment, "this$0");
                z5.a_2.n(preference, "it");
                // The package: URI points the system overlay-permission settings at this app's own
                // entry.
                preferencesFragment.O().startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + preferencesFragment.O().getPackageName())));
                return false;
            default:
                int i2 = SettingFragment.PreferencesFragment.INITIAL_VALUE;
                SettingFragment.PreferencesFragment preferencesFragment2 = this.fragment;
                z5.a_2.n(preferencesFragment2, "this$0");
                z5.a_2.n(preference, "it");
                Activity activity = preferencesFragment2.j();
                // The event carries the activity's local class name, or null when no activity is
                // returned.
                qa.d_2.b().e(new PurchaseViewEvent(activity != null ? activity.getLocalClassName() : null));
                return false;
        }
    }
}
