package app.recorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment;
import ads.PurchaseViewEvent;

import org.greenrobot.eventbus.EventBus;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 opens the overlay-permission screen. Any other kind posts a purchase-view event.
 */
public final class SettingPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final SettingFragment.PreferencesFragment fragment;

    public SettingPreferenceClickListener(SettingFragment.PreferencesFragment preferencesFragment, int i) {
        this.kind = i;
        this.fragment = preferencesFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.kind) {
            case 0:
                int i = SettingFragment.PreferencesFragment.INITIAL_VALUE;
                SettingFragment.PreferencesFragment preferencesFragment = this.fragment;
                Intrinsics.checkNotNullParameter(preferencesFragment, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                // The package: URI points the system overlay-permission settings at this app's own
                // entry.
                preferencesFragment.requireActivity().startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + preferencesFragment.requireActivity().getPackageName())));
                return false;
            default:
                int i2 = SettingFragment.PreferencesFragment.INITIAL_VALUE;
                SettingFragment.PreferencesFragment preferencesFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(preferencesFragment2, "this$0");
                Intrinsics.checkNotNullParameter(preference, "it");
                Activity activity = preferencesFragment2.getActivity();
                // The event carries the activity's local class name, or null when no activity is
                // returned.
                EventBus.getDefault().post(new PurchaseViewEvent(activity != null ? activity.getLocalClassName() : null));
                return false;
        }
    }
}
