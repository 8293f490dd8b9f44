/*
 * Full-screen callback for the app-open ad cached in OpenAdCache. Dismissal and show failure both
 * clear the cached ad and the showing flag, resume the controller's ad and ask the cache to load a
 * replacement. A show records the show time, resets the open-ads counter and pauses the
 * controller's ad.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager;

public final class OpenAdCallback extends FullScreenContentCallback {

    public final Activity activity;
    public final OpenAdsManager adsManager;
    /**
     * Always an AdViewLifecycleController, since the constructor takes only that type, so the
     * casts below hold.
     */
    public final AdViewLifecycle callback;
    public final OpenAdCache cache;


    public OpenAdCallback(OpenAdCache openAdCache, AdViewLifecycleController adViewLifecycleController, Activity activity, OpenAdsManager openAdsManager) {
        this.cache = openAdCache;
        this.callback = adViewLifecycleController;
        this.activity = activity;
        this.adsManager = openAdsManager;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Clearing ad first matters: loadAd returns at once while a non-null ad is under 14400000
        // ms (four hours) old.
        this.cache.ad = null;
        this.cache.showing = false;
        ((AdViewLifecycleController) this.callback).resumeAd();
        this.cache.loadAd(this.activity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        this.cache.ad = null;
        this.cache.showing = false;
        ((AdViewLifecycleController) this.callback).resumeAd();
        this.cache.loadAd(this.activity);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        long currentTimeMillis = System.currentTimeMillis();
        OpenAdsManager adsManager = this.adsManager;
        AdsHelper.getAdsPreferences(adsManager).edit().putLong("LAST_OPEN_ADS_TIME", currentTimeMillis).apply();
        AdsHelper.setOpenAdsCounter(0, adsManager);
        ((AdViewLifecycleController) this.callback).pauseAd();
    }
}
