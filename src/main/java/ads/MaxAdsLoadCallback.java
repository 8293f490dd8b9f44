/*
 * Zero-argument function object callable from Kotlin that requests a MAX ad through AdManager and,
 * for banner slot 1, also calls AdsHelper.loadAds. invoke routes every caseIndex to loadMaxAds and
 * returns Unit, as Function0 callers expect. adUnitId and bannerSlot are read from the AdManager
 * at call time, not at construction.
 */
package ads;

import android.content.Context;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * No-argument callback; every caseIndex runs the same loadMaxAds.
 */
public final class MaxAdsLoadCallback extends Lambda implements Function0 {
    public final Context context;

    public final int caseIndex;

    public final AdManager owner;

    public MaxAdsLoadCallback(int caseIndex, Context context, AdManager adManager) {
        // Arity 0 matches Function0's no-argument invoke.
        super(0);
        this.caseIndex = caseIndex;
        this.owner = adManager;
        this.context = context;
    }

    public final void loadMaxAds() {
        int type = this.caseIndex;
        Context context = this.context;
        AdManager adManager = this.owner;
        switch (type) {
            case 0:
                // The MAX request is made only when an ad unit id is set; an empty id skips it.
                if (adManager.adUnitId.length() > 0) {
                    AdManager.loadMaxAdRequest(adManager, context);
                }
                // Runs only for bannerSlot 1, whether or not the request above was made.
                if (adManager.bannerSlot == 1) {
                    // The third argument is recomputed from getLastInterstitialClick on each run,
                    // so repeated invokes can pass different values.
                    AdsHelper.loadAds(context, null, AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastInterstitialClick(context)));
                }
                break;
            case 1:
            default:
                if (adManager.adUnitId.length() > 0) {
                    AdManager.loadMaxAdRequest(adManager, context);
                }
                if (adManager.bannerSlot == 1) {
                    AdsHelper.loadAds(context, null, AdsHelper.isOlderThanTenMinutes(AdsHelper.getLastInterstitialClick(context)));
                }
                break;
        }
    }

    @Override
    public final Object invoke() {
        int i = this.caseIndex;
        // Every branch returns Unit.INSTANCE, never null, to Function0 callers.
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                loadMaxAds();
                return unit;
            case 1:
                loadMaxAds();
                return unit;
            default:
                loadMaxAds();
                return unit;
        }
    }
}
