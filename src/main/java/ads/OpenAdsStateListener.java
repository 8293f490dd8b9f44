/*
 * Receives the ads SDK's initialization-complete callback but takes no action: the status argument
 * is ignored and no state changes.
 */
package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.qualedex.screen.internal.audio.recorder.adutils.OpenAdsManager;

public final class OpenAdsStateListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        // Only reads the foreground flag; the value is not used.
        boolean inForeground = OpenAdsManager.isAppInForeground;
    }

}
