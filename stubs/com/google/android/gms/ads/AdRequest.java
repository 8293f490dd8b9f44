/* Stand-in for Google Mobile Ads (play-services-ads, not served): only the members the app calls; no ad ever loads. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    AdRequest() {}

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
