/*
 * Adapts AdMob's banner callbacks onto a BannerAdListener built from the same manager and context,
 * so both ad networks share one set of handlers.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** AdMob banner listener: the same load event and click bookkeeping as the MAX banner's BannerAdListener. */
public final class AdMobBannerListener extends AdListener {
    public final BannerAdListener maxListener;

    public AdMobBannerListener(AdManager manager, Context context) {
        this.maxListener = new BannerAdListener(manager, context);
    }

    @Override
    public final void onAdLoaded() {
        maxListener.onAdLoaded(null);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // The AdMob error is dropped, and the MAX listener gets null for both arguments.
        maxListener.onAdLoadFailed(null, null);
    }

    @Override
    public final void onAdClicked() {
        maxListener.onAdClicked(null);
    }
}
