/* Stand-in for the AppLovin MAX SDK (applovin-sdk, not served): only the members the app calls; no ad ever loads. */
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    /** What every load of this stand-in reports: no fill. */
    MaxError NO_FILL = new MaxError() {
        public int getCode() { return 204; }
        public String getMessage() { return "No ad: stand-in SDK"; }
    };
}
