/*
 * Writes the result of an app-open ad load into its OpenAdCache. Both success and failure clear
 * the cache's loading flag, and success also stores the ad with its load time.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final OpenAdCache owner;

    public AppOpenLoadCallback(OpenAdCache ownerArg) {
        super();
        owner = ownerArg;
    }

    @Override
    public final void onAdLoaded(AppOpenAd appOpenAd) {
                OpenAdCache cache = owner;
        cache.ad = appOpenAd;
        cache.loading = false;
        Date loadTime = new Date();
        // Date.getTime() gives epoch milliseconds.
        cache.loadTime = loadTime.getTime();
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure leaves cache.ad and loadTime as they were.
                owner.loading = false;
    }
}
