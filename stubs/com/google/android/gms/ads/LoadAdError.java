/* Stand-in for Google Mobile Ads (play-services-ads, not served): only the members the app calls; no ad ever loads. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) { super(code, message, domain); }

    /** What every load of this stand-in reports: no fill. */
    static LoadAdError noFill() { return new LoadAdError(3, "No ad: stand-in SDK", "com.google.android.gms.ads"); }
}
