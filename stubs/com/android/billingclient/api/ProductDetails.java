/* Stand-in for Google Play Billing (com.android.billingclient:billing, not served): only the members the app calls.
 * It connects, offers no product and answers every purchase flow "not bought", unless a test's own call
 * (offerProduct / answerPurchasesWith) says otherwise. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> offers;
    private final OneTimePurchaseOfferDetails oneTime;

    /** A product a test offers: a subscription with one offer (billingPeriod e.g. "P1M"), or an in-app product (billingPeriod ignored). */
    public ProductDetails(String productId, String productType, String formattedPrice, long priceAmountMicros, String billingPeriod) {
        this.productId = productId;
        this.productType = productType;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            offers = Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId,
                    new PricingPhase(formattedPrice, priceAmountMicros, billingPeriod)));
            oneTime = null;
        } else {
            offers = null;
            oneTime = new OneTimePurchaseOfferDetails("offer-" + productId, formattedPrice, priceAmountMicros);
        }
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return offers; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTime; }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases phases;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            this.offerToken = offerToken;
            this.phases = new PricingPhases(Collections.singletonList(phase));
        }

        public String getOfferToken() { return offerToken; }

        public PricingPhases getPricingPhases() { return phases; }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) { this.list = list; }

        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, long priceAmountMicros, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() { return formattedPrice; }

        public long getPriceAmountMicros() { return priceAmountMicros; }

        public String getBillingPeriod() { return billingPeriod; }
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String offerToken;
        private final String formattedPrice;
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(String offerToken, String formattedPrice, long priceAmountMicros) {
            this.offerToken = offerToken;
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getOfferToken() { return offerToken; }

        public String getFormattedPrice() { return formattedPrice; }

        public long getPriceAmountMicros() { return priceAmountMicros; }
    }
}
