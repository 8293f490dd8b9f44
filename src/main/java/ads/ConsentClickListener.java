/*
 * Handles taps on the consent dialog's buttons, reading the host activity from the shared
 * ConsentDialogManager. Upgrade and allow-ads first dismiss manager.dialog, then post an EventBus
 * event or reopen the UMP privacy options form. Help leaves the dialog up and opens the policy
 * page in another app.
 */
package ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.ump.UserMessagingPlatform;
import com.qualedex.screen.internal.audio.recorder.MainActivity;

import org.greenrobot.eventbus.EventBus;

import consent.ConsentDialogManager;

/**
 * Buttons of the consent dialog. Kind 0 (upgrade) opens the purchase sheet; kind 1 (allow ads)
 * shows the consent form again and hands its outcome to the banner's consent flow; kind 2 (help)
 * opens the privacy policy.
 */
public final class ConsentClickListener implements View.OnClickListener {
    public final ConsentDialogManager manager;
    /**
     * Chooses the branch in onClick; any value other than 0 and 1 acts as help.
     */
    public final int kind;

    public ConsentClickListener(ConsentDialogManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = manager.activity;
        switch (kind) {
            case 0:
                manager.dialog.dismiss();
                // Posting this activity's own local class name sends the purchase sheet to the
                // screen that hosts the dialog.
                EventBus.getDefault().post(new PurchaseViewEvent(activity.getLocalClassName()));
                return;
            case 1:
                manager.dialog.dismiss();
                // manager.listener must be a MainActivity here or the cast throws
                // ClassCastException; its bannerManager receives the form's outcome.
                UserMessagingPlatform.showPrivacyOptionsForm(activity,
                        new ConsentFormDismissListener(activity, new ConsentStateCallback(((MainActivity) manager.listener).bannerManager, 8)));
                return;
            default:
                AdsHelper.setSkipNextOpenAd(activity, true);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy")));
        }
    }
}
