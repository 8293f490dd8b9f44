/* Stand-in for the AdMob mediation adapter (play-services-ads, not served): only the class the app names for network extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
