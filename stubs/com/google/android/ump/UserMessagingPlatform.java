/* Stand-in for Google User Messaging Platform (UMP, not served): only the members the app calls; consent is not required. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation() {
        // Always true, even after setConsentStatus gives REQUIRED; UMP answers by the consent it
        // holds.
        public boolean canRequestAds() { return true; }
        public int getConsentStatus() { return consentStatus; }
        public boolean isConsentFormAvailable() { return false; }
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() { return privacyOptions; }
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // Answers success before returning and ignores params, where UMP first asks its
            // server.
            onSuccess.onConsentInfoUpdateSuccess();
        }
        public void reset() {}
    };

    /** Privacy options are not required, unless a test's own call says so. */
    private static ConsentInformation.PrivacyOptionsRequirementStatus privacyOptions = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    /** Consent is not required, unless a test's own call gives the status the user's answer left. */
    private static int consentStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;

    private UserMessagingPlatform() {}

    /** Test hook: what the stand-in answers for the privacy options. */
    public static void requirePrivacyOptions(boolean required) {
        privacyOptions = required ? ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                : ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    /** Test hook: the consent status the stand-in answers. */
    public static void setConsentStatus(int status) {
        consentStatus = status;
    }

    public static ConsentInformation getConsentInformation(Context context) { return INFORMATION; }

    /** No form is required, so the listener hears at once that nothing went wrong. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Shows no form even after requirePrivacyOptions(true), unlike UMP.
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
