/*
 * Handles the result of a rewarded-ad load started from the rewarded prompt. On success it caches
 * the ad in RewardedAdHolder, closes the loading dialog and attaches a full-screen callback. It
 * shows the ad only if showWhenLoaded is still true, meaning the user has not pressed cancel. On
 * failure it clears the cache, reports false, closes the dialog and shows a no-ads toast.
 */
package ads;

import android.app.Activity;
import android.widget.Toast;

import actions.ActionMenuCallback;
import androidx.appcompat.app.AlertDialog;
import rewards.RewardEarnedListener;
import app.storage.StorageUtils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.qualedex.screen.internal.audio.recorder.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RewardedAdLoadCallback extends com.google.android.gms.ads.rewarded.RewardedAdLoadCallback {

    public final ActionMenuCallback callback;
    public final Activity activity;
    /**
     * Shared with the loading dialog's cancel button, which sets it to false. It is read only once
     * the ad arrives.
     */
    public final Ref.BooleanRef showWhenLoaded;
    public final AlertDialog dialog;

    public final OnUserEarnedRewardListener rewardListener;

    public RewardedAdLoadCallback(ActionMenuCallback actionMenuCallback,
                                  AlertDialog dialog,
                                  Activity activity,
                                  Ref.BooleanRef showWhenLoaded,
                                  RewardEarnedListener rewardedAdListener) {
        super();
        this.callback = actionMenuCallback;
        this.dialog = dialog;
        this.activity = activity;
        this.showWhenLoaded = showWhenLoaded;
        this.rewardListener = rewardedAdListener;
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        Intrinsics.checkNotNullParameter(rewardedAd, "ad");
        // The ad is cached before the flag is checked, so a cancelled load still leaves an ad
        // ready for the next prompt, which shows it without loading.
        RewardedAdHolder.rewardedAd = rewardedAd;

        dialog.dismiss();

        RewardedAd loadedAd = RewardedAdHolder.rewardedAd;
        if (loadedAd != null) {
            // Mode 1 clears the cache on dismissal or show failure, and reports false on show
            // failure.
            RewardedFullScreenCallback fullScreenContentCallback =
                    new RewardedFullScreenCallback(callback, 1);
            loadedAd.setFullScreenContentCallback(fullScreenContentCallback);
        }

        boolean hasClicked = showWhenLoaded.element;
        if (hasClicked) {
            Activity hostActivity = activity;
            Intrinsics.checkNotNullParameter(hostActivity, "activity");
            OnUserEarnedRewardListener adCallback = rewardListener;
            Intrinsics.checkNotNullParameter(adCallback, "adCallback");

            RewardedAd currentAd = RewardedAdHolder.rewardedAd;
            if (currentAd != null) {
                currentAd.show(hostActivity, adCallback);
            } else {
                StorageUtils.showToast(Toast.LENGTH_SHORT, hostActivity, "not loaded yet");
            }
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
        RewardedAdHolder.rewardedAd = null;

        // The callback hears false before the dialog closes, and no retry is made.
        callback.onResult(Boolean.FALSE);
        dialog.dismiss();
        StorageUtils.showToastResource(activity, R.string.no_ads_available,
                Toast.LENGTH_LONG);
    }
}
