/* Stand-in for the AppLovin MAX SDK (applovin-sdk, not served): only the members the app calls; no ad ever loads. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** Shared part of the stand-in's full-screen ads: never ready; a load reports a failure. */
abstract class MaxFullscreenAdStandIn {
    private final String adUnitId;
    private MaxAdListener listener;

    MaxFullscreenAdStandIn(String adUnitId) { this.adUnitId = adUnitId; }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) listener.onAdLoadFailed(adUnitId, MaxError.NO_FILL); });
    }

    public boolean isReady() { return false; }

    public void showAd() {}
}
