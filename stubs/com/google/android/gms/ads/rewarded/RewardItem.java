/* Stand-in for Google Mobile Ads (play-services-ads, not served): only the members the app calls; no ad ever loads. */
package com.google.android.gms.ads.rewarded;

/**
 * No getAmount or getType here, unlike the SDK.
 */
public interface RewardItem {
}
