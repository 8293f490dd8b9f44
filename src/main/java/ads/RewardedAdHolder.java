/*
 * Keeps one RewardedAd in a static field visible to the whole process.
 */
package ads;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Static holder for one shared config object; it stays null until something assigns it.
 */
public abstract class RewardedAdHolder {
    public static RewardedAd rewardedAd;
}
