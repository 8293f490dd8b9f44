/*
 * Runs when the AppLovin SDK finishes starting: it records the user's consent choice, mutes ads,
 * then starts the MAX banner load through MaxAdsLoadCallback.
 */
package mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import ads.AdManager;
import ads.MaxAdsLoadCallback;

/** Once AppLovin is up: apply the consent and mute, then load the MAX banner (as AdManager.initAppLovin does for a ready SDK). */
public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    public final Context context;
    public final AdManager manager;
    public final boolean personalized;

    public AppLovinInitListener(Context context, AdManager manager, boolean personalized) {
        this.context = context;
        this.manager = manager;
        this.personalized = personalized;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        // Consent and mute reach the SDK before the load starts, so the banner request is made
        // with them. Both use manager.context, while the load gets the constructor's context.
        AppLovinPrivacySettings.setHasUserConsent(personalized, manager.context);
        AppLovinSdk.getInstance(manager.context).getSettings().setMuted(true);
        new MaxAdsLoadCallback(0, context, manager).invoke();
    }
}
