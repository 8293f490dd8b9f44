/*
 * Holds back drawing of the main screen until onPreDraw finds one of its conditions true.
 * Returning false from an OnPreDrawListener cancels the current drawing pass, so the screen stays
 * undrawn while ads may still be loading, for at most about two seconds after startTime.
 */
package app.ui.actions;

import android.os.Bundle;
import android.view.ViewTreeObserver;

import ads.AdsHelper;
import com.qualedex.screen.internal.audio.recorder.MainActivity;
import app.settings.AppHelpers;
import utils.AppUtils;

public final class MainActivityPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final MainActivity activity;

    public final Bundle savedState;

    /**
     * Wall-clock milliseconds taken by the creator. They are compared against
     * System.currentTimeMillis, so the same clock must be used at both ends.
     */
    public final long startTime;

    public MainActivityPreDrawListener(MainActivity activity, Bundle savedState, long startTime) {
        this.activity = activity;
        this.savedState = savedState;
        this.startTime = startTime;
    }

    @Override
    public final boolean onPreDraw() {
        MainActivity mainActivity = activity;
        // drawing proceeds once any condition holds, at the latest after 2 seconds
        return AppHelpers.isProUser(mainActivity) || !AdsHelper.isBanOver(mainActivity) || savedState != null || !AppUtils.isConnected(mainActivity) || System.currentTimeMillis() - startTime >= 2000 || mainActivity.adsLoaded;
    }
}
