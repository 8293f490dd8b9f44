/*
 * Wraps one process-wide, lazily created UMP ConsentInformation and offers static checks on the
 * TCF purpose-consent string the consent form leaves in the default SharedPreferences. The static
 * checks need no instance; getInstance is only needed for the ConsentInformation.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The app's one UMP consent manager, and the IAB TCF checks on what the consent form stored
 * (IABTCF_* keys in the default preferences).
 */
public final class ConsentManagerHolder {
    private static ConsentManagerHolder instance;

    public final ConsentInformation consentInformation;

    private ConsentManagerHolder(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized ConsentManagerHolder getInstance(Context context) {
        // Built from the application context on the first call, so the singleton does not hold on
        // to the caller's activity.
        if (instance == null) {
            instance = new ConsentManagerHolder(context.getApplicationContext());
        }
        return instance;
    }

    /** Purpose 1 (store and access information on a device) is consented. */
    public static boolean canShowAds(Context context) {
        return hasConsentFor(context, 1);
    }

    /** Purposes 1, 3 and 4 (device storage, ad profile, profile-based ads) are consented. */
    public static boolean canShowPersonalizedAds(Context context) {
        return hasConsentFor(context, 1) && hasConsentFor(context, 3) && hasConsentFor(context, 4);
    }

    private static boolean hasConsentFor(Context context, int purpose) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String consents = prefs.getString("IABTCF_PurposeConsents", "");
        // Purpose n is the nth character. For "1011", purposes 1, 3 and 4 read '1' and pass, and
        // purpose 2 reads '0' and fails. A string shorter than n, including an absent key, fails.
        return consents != null && consents.length() >= purpose && consents.charAt(purpose - 1) == '1';
    }
}
