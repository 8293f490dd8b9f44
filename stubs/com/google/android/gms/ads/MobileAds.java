/* Stand-in for Google Mobile Ads (play-services-ads, not served): only the members the app calls; no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static InitializationStatus status;

    private MobileAds() {}

    public static void initialize(Context context) { status = new InitializationStatus(); }

    /** Initialisation completes (there is no adapter to start); ads still never load. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        status = new InitializationStatus();
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    /** As the SDK: throws until initialize was called. */
    public static InitializationStatus getInitializationStatus() {
        if (status == null) throw new IllegalStateException("MobileAds.initialize() must be called prior to getting initialization status.");
        return status;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) { requestConfiguration = configuration; }

    public static RequestConfiguration getRequestConfiguration() { return requestConfiguration; }

    public static void disableMediationAdapterInitialization(Context context) {}
}
