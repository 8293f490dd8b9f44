/*
 * Reacts to an earned reward by saving the current time under REWARDED_TIMESTAMP in the ads
 * preferences, then reporting true to the ActionMenuCallback.
 */
package rewards;

import android.app.Activity;

import actions.ActionMenuCallback;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import ads.AdsHelper;

/**
 * Told when the rewarded ad grants its reward: stores the time (the trim gate reads
 * REWARDED_TIMESTAMP) and reports true to the waiting callback.
 */
public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final Activity activity;
    public final int kind;
    public final ActionMenuCallback callback;

    public RewardEarnedListener(Activity activity, int kind, ActionMenuCallback callback) {
        this.activity = activity;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // apply updates the in-memory preferences at once and writes to disk later, so a reader
        // acting on the callback right after already sees the new time.
        AdsHelper.getAdsPreferences(activity).edit()
                .putLong("REWARDED_TIMESTAMP", System.currentTimeMillis()).apply();
        callback.onResult(true);
    }
}
