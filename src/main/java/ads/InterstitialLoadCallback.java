package ads;

import com.google.android.gms.ads.LoadAdError;

/**
 * Keeps the loaded interstitial in c_2.b. A failed load sets it to null, so no stale ad remains
 * after a failed reload.
 */
public final class InterstitialLoadCallback extends adload.AdLoadListener {

    @Override
    public final void onAdLoaded(Object o) {
        interstitial.InterstitialAdBase interstitialAd = (interstitial.InterstitialAdBase) o;
        util.Checks.checkParamNotNull(interstitialAd, "interstitialAd");
        com.bumptech.glide.c_2.b = interstitialAd;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        util.Checks.checkParamNotNull(adError, "adError");
        com.bumptech.glide.c_2.b = null;
    }
}
