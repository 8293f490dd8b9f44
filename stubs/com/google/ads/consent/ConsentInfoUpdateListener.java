/* Stand-in for the legacy Google consent library (com.google.android.ads.consent, not served): only the members the app calls; the request is outside the EEA, so no consent is required. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
