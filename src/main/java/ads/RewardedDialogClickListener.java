/*
 * Ties together the loading dialog, the shared showWhenLoaded flag and the rewarded-ad cache. A
 * cached ad is shown at once with a mode 0 RewardedFullScreenCallback. Otherwise the code sets
 * AppLovin consent and mutes AppLovin, then builds an AdMob request marked non-personalized unless
 * consent is PERSONALIZED. It hands that load to RewardedAdLoadCallback, which later closes the
 * dialog and decides whether to show the ad.
 */
package ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import actions.ActionMenuCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import rewards.RewardEarnedListener;
import app.storage.StorageUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.qualedex.screen.internal.audio.recorder.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Runs when the rewarded-ad prompt is confirmed. It closes the prompt and shows a loading dialog.
 * Then it either shows the rewarded ad already cached in RewardedAdHolder.rewardedAd or loads a new
 * one.
 */
public final class RewardedDialogClickListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;
    public final Activity activity;
    public final ActionMenuCallback callback;

    public RewardedDialogClickListener(AlertDialog dialog, AppCompatActivity activity, ActionMenuCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AlertDialog rewardedDialog = dialog;
        Intrinsics.checkNotNullParameter(rewardedDialog, "$this_apply");
        Activity hostActivity = activity;
        Intrinsics.checkNotNullParameter(hostActivity, "$this_showRewardedDialog");
        ActionMenuCallback callback = this.callback;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        rewardedDialog.dismiss();
        // Held in a Ref so the cancel lambda and the load callback share one mutable flag. It
        // starts as true, meaning the ad is shown as soon as it loads.
        Ref.BooleanRef showWhenLoaded = new Ref.BooleanRef();
        showWhenLoaded.element = true;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(rewardedDialog.getContext());
        dialogBuilder.setCancelable(false);
        View view = View.inflate(hostActivity, R.layout.layout_loading_dialog, null);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        dialogBuilder.setView(view);
        AlertDialog adLoadingDialog = dialogBuilder.create();
        // Back presses and outside touches cannot close the dialog, so the cancel button is the
        // only way out before the load ends.
        adLoadingDialog.setCancelable(false);
        adLoadingDialog.setCanceledOnTouchOutside(false);
        ((Button) view.findViewById(R.id.bt_cancel_ads)).setOnClickListener(v -> {
            // Cancelling does not stop the load: RewardedAdLoadCallback still caches the ad but
            // skips showing it.
            showWhenLoaded.element = false;
            adLoadingDialog.dismiss();
        });
        adLoadingDialog.show();
        // One listener instance serves both the cached-ad show below and a later show from the
        // load callback.
        RewardEarnedListener rewardedAdListener = new RewardEarnedListener(hostActivity, 17, callback);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback(callback, adLoadingDialog, hostActivity, showWhenLoaded, rewardedAdListener);
        RewardedAd rewardedAd = RewardedAdHolder.rewardedAd;
        if (rewardedAd != null) {
            boolean canShow = showWhenLoaded.element;
            if (canShow) {
                RewardedFullScreenCallback fullScreenCallback = new RewardedFullScreenCallback(callback, 0);
                rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                RewardedAd currentAd = RewardedAdHolder.rewardedAd;
                if (currentAd != null) {
                    currentAd.show(hostActivity, rewardedAdListener);
                } else {
                    StorageUtils.showToast(Toast.LENGTH_SHORT, hostActivity, "not loaded yet");
                }
                // The loading dialog shown just above is closed right after show is called, so it
                // does not stay open behind the ad.
                adLoadingDialog.dismiss();
                return;
            }
            return;
        }
        // Any status other than exactly PERSONALIZED, including null, counts as no consent.
        String personalizedStatus = AdsHelper.getPersonalizedStatus(hostActivity);
        boolean isPersonalized = Intrinsics.areEqual(personalizedStatus, "PERSONALIZED");
        // The same decision drives AppLovin's consent flag and the AdMob npa extra, so both
        // networks get one answer.
        AppLovinPrivacySettings.setHasUserConsent(isPersonalized, hostActivity);
        AppLovinSdk.getInstance(hostActivity).getSettings().setMuted(true);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (!isPersonalized) {
            Bundle nonPersonal = new Bundle();
            // npa=1 is the AdMob network extra that requests non-personalized ads.
            nonPersonal.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, nonPersonal);
        }
        AdRequest adRequest = adRequestBuilder.build();
        Intrinsics.checkNotNullExpressionValue(adRequest, "build(...)");
        // The result arrives in adLoadCallback, and this method returns at once with the loading
        // dialog still open.
        RewardedAd.load(hostActivity, "ca-app-pub-0000000000000000/0000000000", adRequest, adLoadCallback);
    }

}
