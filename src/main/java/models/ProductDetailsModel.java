/*
 * An immutable value for one purchasable row: the Play Billing product, its offer token, the plan
 * label shown, the localized price text and the same price in micros.
 */
package models;

import com.android.billingclient.api.ProductDetails;

/**
 * One row of the purchase sheet: a subscription offer (plan = its billing period, e.g. "P1M") or
 * the one-time product (plan "Lifetime", no offer token).
 */
public final class ProductDetailsModel {
    public final ProductDetails productDetails;
    public final String offerToken;
    public final String plan;
    public final String formattedPrice;
    /**
     * Millionths of the currency unit, as the billing library reports them: 4990000 is 4.99.
     */
    public final long priceAmountMicros;

    public ProductDetailsModel(ProductDetails productDetails, String offerToken, String plan, String formattedPrice, long priceAmountMicros) {
        this.productDetails = productDetails;
        this.offerToken = offerToken;
        this.plan = plan;
        this.formattedPrice = formattedPrice;
        this.priceAmountMicros = priceAmountMicros;
    }
}
