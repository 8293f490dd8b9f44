/*
 * Handles clicks on two settings preferences, chosen by kind. Kind 0 opens the system screen for
 * granting this app permission to draw over other apps. Any other kind posts a PurchaseViewEvent
 * on the default EventBus. Both branches return false, so the click is not consumed.
 */
package app.recorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.preference.Preference;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment;
import ads.PurchaseViewEvent;

import org.greenrobot.eventbus.EventBus;

public final class SettingPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final SettingFragment.PreferencesFragment fragment;

    public SettingPreferenceClickListener(SettingFragment.PreferencesFragment preferencesFragment, int kind) {
        this.kind = kind;
        this.fragment = preferencesFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.kind) {
            case 0:
                SettingFragment.PreferencesFragment preferencesFragment = this.fragment;
                // The "package:" URI built from the app's own package name points the system
                // settings page at this app's entry.
                preferencesFragment.requireActivity().startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + preferencesFragment.requireActivity().getPackageName())));
                return false;
            default:
                Activity activity = this.fragment.getActivity();
                // The event carries the hosting activity's local class name, or null when the
                // fragment is not attached to an activity.
                EventBus.getDefault().post(new PurchaseViewEvent(activity != null ? activity.getLocalClassName() : null));
                return false;
        }
    }
}
