/* Stand-in for the legacy Google consent library (com.google.android.ads.consent, not served): only the members the app calls; the request is outside the EEA, so no consent is required. */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {}

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    public void addTestDevice(String deviceId) {}

    /** Answers on the main thread with the stored status. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(consentStatus));
    }

    public boolean isRequestLocationInEeaOrUnknown() { return false; }

    public void setConsentStatus(ConsentStatus status) { consentStatus = status; }

    public ConsentStatus getConsentStatus() { return consentStatus; }
}
