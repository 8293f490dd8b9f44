/* Stand-in for the AppLovin MAX SDK (applovin-sdk, not served): only the members the app calls; no ad ever loads. */
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends MaxFullscreenAdStandIn {
    public MaxInterstitialAd(String adUnitId, Activity activity) { super(adUnitId); }
}
