/* Stand-in for the AppLovin MAX SDK (applovin-sdk, not served): only the members the app calls; no ad ever loads. */
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends MaxFullscreenAdStandIn {
    public MaxAppOpenAd(String adUnitId, Context context) { super(adUnitId); }
}
