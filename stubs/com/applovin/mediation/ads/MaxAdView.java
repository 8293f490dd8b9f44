/* Stand-in for the AppLovin MAX SDK (applovin-sdk, not served): only the members the app calls; no ad ever loads. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/** An empty banner view: loadAd reports a failure to the listener. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) { this(adUnitId, MaxAdFormat.BANNER, context); }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public MaxAdFormat getAdFormat() { return format; }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void loadAd() {
        post(() -> { if (listener != null) listener.onAdLoadFailed(adUnitId, MaxError.NO_FILL); });
    }

    public void startAutoRefresh() {}

    public void stopAutoRefresh() {}

    public void destroy() {}
}
