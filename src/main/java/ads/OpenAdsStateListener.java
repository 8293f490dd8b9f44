package ads;

import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager;

/**
 * onStatus changes no state for any status passed, including null.
 */
public final class OpenAdsStateListener implements init.StatusListener {
    @Override
    public final void onStatus(init.Status status) {
        // Only reads the foreground flag; the value is not used.
        boolean inForeground = OpenAdsManager.isAppInForeground;
    }

}
