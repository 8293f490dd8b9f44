/* Stand-in for Google Play Billing (com.android.billingclient:billing, not served): only the members the app calls.
 * It connects, offers no product and answers every purchase flow "not bought", unless a test's own call
 * (offerProduct / answerPurchasesWith) says otherwise. */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) { this.productType = productType; }

    public static Builder newBuilder() { return new Builder(); }

    public String getProductType() { return productType; }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) { this.productType = productType; return this; }

        public QueryPurchasesParams build() { return new QueryPurchasesParams(productType); }
    }
}
