/*
 * Drives the app-open ad in AppOpenManagerApplovin from MAX callbacks. It shares that holder's ad
 * and loading fields with the holder's own loadAd. The ad view is paused in onAdDisplayed and
 * resumed in onAdHidden or onAdDisplayFailed, so the pause brackets the full-screen ad. Each
 * ending also starts the next load, so the cycle continues without outside calls.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager;

import managers.AppOpenManagerApplovin;

/**
 * AppLovin MAX listener for the ad in AppOpenManagerApplovin, mirroring OpenAdCallback. It resets and
 * reloads on hide or failed display, and records the time on display.
 */
public final class MaxAppOpenAdListener implements MaxAdListener {

    public final Activity activity;
    public final AppOpenManagerApplovin cache;
    public final OpenAdsManager adsManager;
    /**
     * Declared as AdViewLifecycle, but it is only set from the constructor's
     * AdViewLifecycleController, so the casts below always hold.
     */
    public final AdViewLifecycle callback;


    public MaxAppOpenAdListener(AppOpenManagerApplovin maxOpenAdHolder, OpenAdsManager openAdsManager, AdViewLifecycleController adViewLifecycleController, Activity activity) {
        this.cache = maxOpenAdHolder;
        this.adsManager = openAdsManager;
        this.callback = adViewLifecycleController;
        this.activity = activity;
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdClicked(MaxAd maxAd) {
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Does the same reset, resume and reload as onAdHidden, so a failed display is treated
        // like a closed ad.
        AppOpenManagerApplovin cache = this.cache;
        // The holder is emptied before loadAd, so the reload starts with no held ad.
        cache.ad = null;
        cache.loading = false;
        ((AdViewLifecycleController) this.callback).resumeAd();
        cache.loadAd(this.activity);
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdDisplayed(MaxAd maxAd) {
        // Uses the same LAST_OPEN_ADS_TIME key as OpenAdCallback, so both ad sources share one
        // last-shown time.
        long currentTimeMillis = System.currentTimeMillis();
        OpenAdsManager adsManager = this.adsManager;
        AdsHelper.getAdsPreferences(adsManager).edit().putLong("LAST_OPEN_ADS_TIME", currentTimeMillis).apply();
        // The open-ads counter restarts at 0 each time an ad is shown.
        AdsHelper.setOpenAdsCounter(0, adsManager);
        ((AdViewLifecycleController) this.callback).pauseAd();
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdHidden(MaxAd maxAd) {
        AppOpenManagerApplovin cache = this.cache;
        cache.ad = null;
        cache.loading = false;
        ((AdViewLifecycleController) this.callback).resumeAd();
        cache.loadAd(this.activity);
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdLoadFailed(String str, MaxError maxError) {
        // Only the loading flag is cleared, on success and on failure alike; the loaded ad is not
        // stored here.
        this.cache.loading = false;
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdLoaded(MaxAd maxAd) {
        this.cache.loading = false;
    }
}
