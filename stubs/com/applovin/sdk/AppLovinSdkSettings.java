/* Stand-in for the AppLovin MAX SDK (applovin-sdk, not served): only the members the app calls; no ad ever loads. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;

    public void setMuted(boolean muted) { this.muted = muted; }

    public boolean isMuted() { return muted; }
}
