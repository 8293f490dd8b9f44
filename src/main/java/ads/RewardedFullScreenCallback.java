package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import actions.ActionMenuCallback;

/**
 * Both branches act alike. Dismissal or a show failure clears AdsConfigHolder.sdkConfig, so the
 * next rewarded request loads a new ad.
 */
public final class RewardedFullScreenCallback extends FullScreenContentCallback {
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
                AdsConfigHolder.sdkConfig = null;
                break;
            default:
                AdsConfigHolder.sdkConfig = null;
                break;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        ActionMenuCallback resultCallback;
        switch (mode) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adError, "adError");
                AdsConfigHolder.sdkConfig = null;
                resultCallback = callback;
                resultCallback.onResult(Boolean.FALSE);
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adError, "adError");
                AdsConfigHolder.sdkConfig = null;
                resultCallback = callback;
                resultCallback.onResult(Boolean.FALSE);
                break;
        }
    }
}
