/*
 * Clears the shared rewarded-ad cache when a shown ad ends. A show failure also reports false to
 * the action callback, while a normal dismissal makes no callback call at all.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import actions.ActionMenuCallback;
import kotlin.jvm.internal.Intrinsics;

/**
 * Both branches act alike. Dismissal or a show failure clears RewardedAdHolder.rewardedAd, so the
 * next rewarded request loads a new ad.
 */
public final class RewardedFullScreenCallback extends FullScreenContentCallback {
    /**
     * RewardedDialogClickListener passes 0 for a cached ad and RewardedAdLoadCallback passes 1 for
     * a fresh load. The value does not change behavior.
     */
    public final int mode;
    public final ActionMenuCallback callback;

    public RewardedFullScreenCallback(ActionMenuCallback actionMenuCallback, int mode) {
        this.mode = mode;
        this.callback = actionMenuCallback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (mode) {
            case 0:
                RewardedAdHolder.rewardedAd = null;
                break;
            default:
                RewardedAdHolder.rewardedAd = null;
                break;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        ActionMenuCallback resultCallback;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(adError, "adError");
                // The cache is cleared before the result is reported, so a new request started
                // from onResult finds it empty and loads a fresh ad.
                RewardedAdHolder.rewardedAd = null;
                resultCallback = callback;
                resultCallback.onResult(Boolean.FALSE);
                break;
            default:
                Intrinsics.checkNotNullParameter(adError, "adError");
                RewardedAdHolder.rewardedAd = null;
                resultCallback = callback;
                resultCallback.onResult(Boolean.FALSE);
                break;
        }
    }
}
