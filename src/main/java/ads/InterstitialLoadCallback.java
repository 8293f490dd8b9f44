package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the loaded interstitial in c_2.admobInterstitial. A failed load sets it to null, so no stale ad remains
 * after a failed reload.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    @Override
    public final void onAdLoaded(InterstitialAd o) {
        InterstitialAd interstitialAd = o;
                com.bumptech.glide.c_2.admobInterstitial = interstitialAd;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
                com.bumptech.glide.c_2.admobInterstitial = null;
    }
}
