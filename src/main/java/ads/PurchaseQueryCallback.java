/*
 * Collects product details from one product-details query into a list held in a Ref and reports
 * progress through BillingManager.notifyIfComplete, which receives both completion flags and the
 * list. Each instance holds references to two Ref completion flags and the Ref list, so two
 * instances built over the same holders fill one list. Whichever of them finishes second then sees
 * both flags set. Entries are appended without clearing, so the list keeps everything any query
 * wrote into it.
 */
package ads;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.Iterator;
import java.util.List;

import models.ProductDetailsModel;

/**
 * Kind 0 handles subscription products. Any other kind handles one-time products. Both kinds
 * append ProductDetailsModel entries to the list held in results.element.
 */
public final class PurchaseQueryCallback implements ProductDetailsResponseListener {
    public final kotlin.jvm.internal.Ref.ObjectRef results;
    public final kotlin.jvm.internal.Ref.BooleanRef subsFlag;
    public final kotlin.jvm.internal.Ref.BooleanRef inAppFlag;
    public final int kind;

    /**
     * In both branches, the flag passed first is the one this callback marks done; the third flag
     * is only passed on to notifyIfComplete.
     */
    public PurchaseQueryCallback(kotlin.jvm.internal.Ref.BooleanRef isSubscriptionQueryComplete, kotlin.jvm.internal.Ref.ObjectRef fetchedList, kotlin.jvm.internal.Ref.BooleanRef isInAppQueryComplete, int kind) {
        this.kind = kind;
        this.subsFlag = isSubscriptionQueryComplete;
        this.results = fetchedList;
        this.inAppFlag = isInAppQueryComplete;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List purchaseList) {
        int kind = this.kind;
        kotlin.jvm.internal.Ref.BooleanRef isInAppQueryComplete = this.inAppFlag;
        kotlin.jvm.internal.Ref.ObjectRef fetchedList = this.results;
        kotlin.jvm.internal.Ref.BooleanRef isSubscriptionQueryComplete = this.subsFlag;
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isSubscriptionQueryComplete, "$isSubscriptionQueryComplete");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fetchedList, "$fetchedList");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isInAppQueryComplete, "$isInAppQueryComplete");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "<anonymous parameter 0>");
                // The billing result is not inspected, so whatever list arrives is processed and
                // the query is marked complete even on an error response.
                Iterator it = purchaseList.iterator();
                while (it.hasNext()) {
                    ProductDetails productDetail = (ProductDetails) it.next();
                    // Products with no subscription offers return null and are skipped; a product
                    // with several offers adds one entry per offer.
                    List<ProductDetails.SubscriptionOfferDetails> list = productDetail.getSubscriptionOfferDetails();
                    if (list != null) {
                        for (ProductDetails.SubscriptionOfferDetails productDetailsOffer : list) {
                            // Only the first pricing phase of each offer supplies the billing
                            // period, formatted price and micros amount; later phases are ignored,
                            // and an offer with no phases would throw on get(0).
                            ProductDetails.PricingPhase productDetailsPricing = productDetailsOffer.getPricingPhases().getPricingPhaseList().get(0);
                            List list2 = (List) fetchedList.element;
                            String offerToken = productDetailsOffer.getOfferToken();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(offerToken, "getOfferToken(...)");
                            String billingPeriod = productDetailsPricing.getBillingPeriod();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(billingPeriod, "getBillingPeriod(...)");
                            String formattedPrice = productDetailsPricing.getFormattedPrice();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(formattedPrice, "getFormattedPrice(...)");
                            long priceAmountMicros = productDetailsPricing.getPriceAmountMicros();
                            // priceAmountMicros is the price times one million, e.g. 4990000 for
                            // 4.99, and is passed unchanged to the model.
                            ProductDetailsModel productDetailsModel = new ProductDetailsModel(productDetail, offerToken, billingPeriod, formattedPrice, priceAmountMicros);
                            list2.add(productDetailsModel);
                        }
                    }
                }
                isSubscriptionQueryComplete.element = true;
                BillingManager.notifyIfComplete(isSubscriptionQueryComplete, isInAppQueryComplete, fetchedList);
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isSubscriptionQueryComplete, "$isInAppQueryComplete");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fetchedList, "$fetchedList");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isInAppQueryComplete, "$isSubscriptionQueryComplete");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "<anonymous parameter 0>");
                Iterator it2 = purchaseList.iterator();
                while (it2.hasNext()) {
                    ProductDetails productDetail2 = (ProductDetails) it2.next();
                    // Products without one-time offer details are skipped; each remaining product
                    // adds exactly one entry.
                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetail2.getOneTimePurchaseOfferDetails();
                    if (oneTimePurchaseOfferDetails != null) {
                        List list3 = (List) fetchedList.element;
                        String formattedPrice2 = oneTimePurchaseOfferDetails.getFormattedPrice();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(formattedPrice2, "getFormattedPrice(...)");
                        long priceAmountMicros2 = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                        // One-time entries get an empty offer token and the fixed period label
                        // "Lifetime" in place of a billing period, unlike subscription entries,
                        // whose period comes from the pricing phase.
                        ProductDetailsModel productDetailsModel2 = new ProductDetailsModel(productDetail2, "", "Lifetime", formattedPrice2, priceAmountMicros2);
                        list3.add(productDetailsModel2);
                    }
                }
                // This branch marks the first constructor flag done and passes it as the second
                // argument to notifyIfComplete, with the third constructor flag first, the reverse
                // of the subscription branch.
                isSubscriptionQueryComplete.element = true;
                BillingManager.notifyIfComplete(isInAppQueryComplete, isSubscriptionQueryComplete, fetchedList);
                return;
        }
    }
}
