package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager;

import java.util.Date;


/**
 * Holds at most one app-open ad and its load time. The loading and showing flags are shared with
 * the ad callbacks.
 */
public final class OpenAdCache {

    public AppOpenAd ad;
    public final OpenAdsManager adsManager;
    public long loadTime;
    public boolean loading;
    public boolean showing;


    public OpenAdCache(OpenAdsManager openAdsManager) {
        this.adsManager = openAdsManager;
    }

    public final boolean isAdAvailable() {
        // An ad counts as available for 14,400,000 ms (4 hours) after loadTime; an older ad is
        // treated as absent.
        return this.ad != null && new Date().getTime() - this.loadTime < 14400000;
    }

    public final void loadAd(Activity activity) {
        // Returns while a load is in flight or a fresh ad is held, so repeated calls start at most
        // one request. This class sets loading but never clears it.
        if (this.loading || isAdAvailable()) {
            return;
        }
        this.loading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        AppOpenLoadCallback appOpenLoadCallback = new AppOpenLoadCallback(this);
        AppOpenAd.load(activity, "ca-app-pub-0000000000000000/0000000000", adRequest, appOpenLoadCallback);

        /* Left out of the build as the first commit has it: AdMob's AppOpenAd.load internals inlined (guards, flag checks, load task); the line above calls AppOpenAd.load instead.
        Guards.requireNotNull(adRequest, "AdRequest cannot be null.");
        // Must run on the main thread, as the guard message states.
        Guards.checkMainThread("#008 Must be called on the main UI thread.");
        ud.a(activity);
        // Two flags decide whether the load is posted to an executor or started directly.
        if (((Boolean) te.d.k()).booleanValue() && ((Boolean) FlagRegistry.instance.flags.get(ud.z9)).booleanValue()) {
            pq.b.execute(new LoadTask(activity, "ca-app-pub-0000000000000000/0000000000", adRequest, appOpenLoadCallback, 4, 0));
        } else {
            new ua(activity, "ca-app-pub-0000000000000000/0000000000", adRequest.zza(), 3, appOpenLoadCallback).a();
        }
        */
    }
}
