/*
 * Runs the caller's action after an AdMob interstitial ends, whether the user closed it or it
 * failed to show; clicks are handed to FullScreenModeCallback.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/** AdMob interstitial shown before an action: the action runs once the ad is gone or could not show. */
public final class InterstitialShowCallback extends FullScreenContentCallback {
    public final Context context;
    public final Runnable callback;

    public InterstitialShowCallback(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onAdClicked() {
        new FullScreenModeCallback(1, context).onAdClicked();
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // The shared interstitial is cleared before the action runs, so the action sees no held
        // ad; both end paths do the same.
        AdsHelper.admobInterstitial = null;
        callback.run();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        AdsHelper.admobInterstitial = null;
        callback.run();
    }
}
