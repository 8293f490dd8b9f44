/* Stand-in for the legacy Google consent library (com.google.android.ads.consent, not served): only the members the app calls; the request is outside the EEA, so no consent is required. */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

/** The form never loads (it reports an error), so no consent is asked. */
public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) { this.listener = builder.listener; }

    public void load() {
        if (listener != null) listener.onConsentFormError("Consent form: stand-in");
    }

    public void show() {}

    public boolean isShowing() { return false; }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {}

        public Builder withListener(ConsentFormListener listener) { this.listener = listener; return this; }

        public Builder withPersonalizedAdsOption() { return this; }

        public Builder withNonPersonalizedAdsOption() { return this; }

        public Builder withAdFreeOption() { return this; }

        public ConsentForm build() { return new ConsentForm(this); }
    }
}
