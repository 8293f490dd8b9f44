/*
 * Keeps at most one AppLovin MAX app-open ad. loadAd returns at once while a load runs or an ad is
 * held. Otherwise it marks loading and builds the ad. It then attaches a MaxAppOpenAdListener that
 * holds this manager, adsManager (cast to OpenAdsManager) and the activity. Last, it stores the ad
 * and only then starts the load.
 */
package managers;

import android.app.Activity;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager;

import ads.AdViewLifecycleController;
import ads.MaxAppOpenAdListener;

/**
 * Holds at most one AppLovin MAX app-open ad, the counterpart of OpenAdCache. loading is set from a
 * load until it ends, and by OpenAdsManager while the ad is on screen.
 */
public final class AppOpenManagerApplovin {
    public Object adsManager;
    public boolean loading;
    public Object ad;

    public final void loadAd(Activity activity) {
        if (loading || ad != null) {
            return;
        }
        loading = true;
        MaxAppOpenAd appOpenAd = new MaxAppOpenAd("YOUR_MAX_AD_UNIT_ID", activity);
        appOpenAd.setListener(new MaxAppOpenAdListener(this, (OpenAdsManager) adsManager, new AdViewLifecycleController(activity, 1), activity));
        ad = appOpenAd;
        appOpenAd.loadAd();
    }
}
