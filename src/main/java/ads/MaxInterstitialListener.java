/*
 * One MAX interstitial listener serving two roles chosen by kind; callbacks that do not match the
 * kind do nothing.
 */
package ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Listener of the MAX interstitial. Kind 0 (target: the Context that loaded it) counts clicks;
 * kind 1 (target: a Runnable) runs the action once the ad is gone or could not show.
 */
public final class MaxInterstitialListener implements MaxAdListener {
    /**
     * A Context when kind is 0 and a Runnable when kind is 1; the wrong type makes the cast below
     * throw ClassCastException.
     */
    public final Object target;
    public final int kind;

    public MaxInterstitialListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onAdLoaded(MaxAd ad) {
    }

    @Override
    public final void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public final void onAdHidden(MaxAd ad) {
        // Both a hidden ad and a failed display run the action, so it runs whichever way the ad
        // ends.
        if (kind == 1) {
            ((Runnable) target).run();
        }
    }

    @Override
    public final void onAdClicked(MaxAd ad) {
        if (kind == 0) {
            new FullScreenModeCallback(0, (Context) target).onAdClicked();
        }
    }

    @Override
    public final void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (kind == 1) {
            ((Runnable) target).run();
        }
    }
}
