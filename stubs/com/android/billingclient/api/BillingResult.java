/* Stand-in for Google Play Billing (com.android.billingclient:billing, not served): only the members the app calls.
 * It connects, offers no product and answers every purchase flow "not bought", unless a test's own call
 * (offerProduct / answerPurchasesWith) says otherwise. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) { this.responseCode = responseCode; }

    static BillingResult of(int responseCode) { return new BillingResult(responseCode); }

    public int getResponseCode() { return responseCode; }

    public String getDebugMessage() { return ""; }
}
