/* Stand-in for Google User Messaging Platform (UMP, not served): only the members the app calls; consent is not required. */
package com.google.android.ump;

public class ConsentRequestParameters {
    ConsentRequestParameters() {}

    public static class Builder {
        /**
         * Both setters drop their argument; UMP keeps it.
         */
        public Builder setConsentDebugSettings(ConsentDebugSettings settings) { return this; }

        public Builder setTagForUnderAgeOfConsent(boolean tag) { return this; }

        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
