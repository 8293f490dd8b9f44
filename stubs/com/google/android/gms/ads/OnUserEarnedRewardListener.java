/* Stand-in for Google Mobile Ads (play-services-ads, not served): only the members the app calls; no ad ever loads. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
