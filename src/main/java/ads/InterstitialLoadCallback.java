package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the loaded interstitial in AdsHelper.admobInterstitial. A failed load sets it to null, so no stale ad remains
 * after a failed reload.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
                AdsHelper.admobInterstitial = interstitialAd;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
                AdsHelper.admobInterstitial = null;
    }
}
