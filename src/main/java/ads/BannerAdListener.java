/*
 * Receives AppLovin MAX banner events for an AdManager. A load posts a new AdsLoadedEvent on the
 * default EventBus, whether it succeeds or fails. A click records a click time through AdsHelper
 * and stores it under a preferences key chosen by the owner's bannerSlot. Expand, collapse,
 * display, display-failure and hide events are ignored.
 */
package ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import org.greenrobot.eventbus.EventBus;


public final class BannerAdListener implements MaxAdViewAdListener {

    public final Context context;
    public final AdManager owner;


    public BannerAdListener(AdManager adManager, Context context) {
        this.owner = adManager;
        this.context = context;
    }

    @Override // com.applovin.mediation.MaxAdViewAdListener
    public final void onAdExpanded(MaxAd maxAd) {
    }

    @Override // com.applovin.mediation.MaxAdViewAdListener
    public final void onAdCollapsed(MaxAd maxAd) {
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdLoaded(MaxAd maxAd) {
        EventBus.getDefault().post(new AdsLoadedEvent());
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdDisplayed(MaxAd maxAd) {
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdClicked(MaxAd maxAd) {
        // A click posts a ConsentHelper event, then stores the click time under a key chosen by
        // owner.bannerSlot.
        int bannerSlot = this.owner.bannerSlot;
        Context context = this.context;
        // bannerSlot 1 uses LAST_BANNER_CLICK and 2–4 use LAST_BANNER_n_CLICK; any other slot stores
        // nothing. The same clickTime goes to J and to storage, so both agree.
        if (bannerSlot != 1) {
            if (bannerSlot != 2) {
                // Example: bannerSlot 3 passes the first two tests, fails this one and takes the
                // else branch below, writing LAST_BANNER_3_CLICK. Slot 0 or 5 falls through every
                // test and does not even call recordAdClick.
                if (bannerSlot != 3) {
                    if (bannerSlot == 4) {
                        // Each branch runs the same steps in this order: recordAdClick yields the
                        // time, setLastAdsClick stores it as the shared last click, then the slot
                        // key is written with apply(), which commits asynchronously.
                        long clickTime = AdsHelper.recordAdClick(context);
                        AdsHelper.setLastAdsClick(clickTime, context);
                        AdsHelper.getAdsPreferences(context).edit().putLong("LAST_BANNER_4_CLICK", clickTime).apply();
                    }
                } else {
                    long clickTime = AdsHelper.recordAdClick(context);
                    AdsHelper.setLastAdsClick(clickTime, context);
                    AdsHelper.getAdsPreferences(context).edit().putLong("LAST_BANNER_3_CLICK", clickTime).apply();
                }
            } else {
                long clickTime = AdsHelper.recordAdClick(context);
                AdsHelper.setLastAdsClick(clickTime, context);
                AdsHelper.getAdsPreferences(context).edit().putLong("LAST_BANNER_2_CLICK", clickTime).apply();
            }
        } else {
            long clickTime = AdsHelper.recordAdClick(context);
            AdsHelper.setLastAdsClick(clickTime, context);
            AdsHelper.getAdsPreferences(context).edit().putLong("LAST_BANNER_CLICK", clickTime).apply();
        }
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdLoadFailed(String str, MaxError maxError) {
        // Failure posts the same AdsLoadedEvent as success, so subscribers get the same event
        // either way and cannot tell the two outcomes apart from it.
        EventBus.getDefault().post(new AdsLoadedEvent());
    }

    @Override // com.applovin.mediation.MaxAdListener
    public final void onAdHidden(MaxAd maxAd) {
    }
}
