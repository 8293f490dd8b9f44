/*
 * Reacts to full-screen ad events through static fields in AdsHelper. The first click sets
 * AdsHelper.adsInitialized and records the click, and while that flag stays true, later clicks do
 * nothing here.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Mode 1 also clears AdsHelper.admobInterstitial when the ad is dismissed or fails to show. Any other mode only calls
 * super for those events.
 */
public final class FullScreenModeCallback extends FullScreenContentCallback {
    /**
     * On a click, mode 0 lets exceptions from recording propagate, while any other value swallows
     * them.
     */
    public final int mode;
    public final Context context;

    public FullScreenModeCallback(int mode, Context context) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onAdClicked() {
        Context appContext = context;
        switch (mode) {
            case 0:
                // The flag is set before recording, so if recording throws, the flag stays true
                // and later clicks do not retry.
                if (!AdsHelper.adsInitialized) {
                    AdsHelper.adsInitialized = true;
                    // recordAdClick's result goes straight into setLastInterstitialClick along
                    // with the same context.
                    AdsHelper.setLastInterstitialClick(AdsHelper.recordAdClick(appContext), appContext);
                }
                return;
            default:
                if (!AdsHelper.adsInitialized) {
                    AdsHelper.adsInitialized = true;
                    // Only this branch catches failures from recording.
                    try {
                        AdsHelper.setLastInterstitialClick(AdsHelper.recordAdClick(appContext), appContext);
                    } catch (Exception ignored) {
                    }
                }
                return;
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (mode) {
            case 1:
                super.onAdDismissedFullScreenContent();
                AdsHelper.admobInterstitial = null;
                break;
            default:
                super.onAdDismissedFullScreenContent();
                break;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (mode) {
            case 1:
                super.onAdFailedToShowFullScreenContent(adError);
                AdsHelper.admobInterstitial = null;
                break;
            default:
                super.onAdFailedToShowFullScreenContent(adError);
                break;
        }
    }
}
