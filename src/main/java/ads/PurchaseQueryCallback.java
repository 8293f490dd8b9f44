package ads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import models.ProductDetailsModel;

/**
 * Kind 0 handles subscription products. Any other kind handles one-time products. Both kinds
 * append ProductDetailsModel entries to the list held in results.a.
 */
public final class PurchaseQueryCallback implements s2.m_2 {
    public final y9.r_2 results;
    public final y9.o_2 subsFlag;
    public final y9.o_2 inAppFlag;
    public final int kind;

    public PurchaseQueryCallback(y9.o_2 isSubscriptionQueryComplete, y9.r_2 fetchedList, y9.o_2 isInAppQueryComplete, int kind) {
        this.kind = kind;
        this.subsFlag = isSubscriptionQueryComplete;
        this.results = fetchedList;
        this.inAppFlag = isInAppQueryComplete;
    }

    public final void a(s2.g_2 billingResult, ArrayList purchaseList) {
        int kind = this.kind;
        y9.o_2 isInAppQueryComplete = this.inAppFlag;
        y9.r_2 fetchedList = this.results;
        y9.o_2 isSubscriptionQueryComplete = this.subsFlag;
        switch (kind) {
            case 0:
                z5.a_2.n(isSubscriptionQueryComplete, "$isSubscriptionQueryComplete");
                z5.a_2.n(fetchedList, "$fetchedList");
                z5.a_2.n(isInAppQueryComplete, "$isInAppQueryComplete");
                z5.a_2.n(billingResult, "<anonymous parameter 0>");
                Iterator it = purchaseList.iterator();
                while (it.hasNext()) {
                    s2.l_2 productDetail = (s2.l_2) it.next();
                    // A product with null h adds nothing. Otherwise each offer in h adds one
                    // model.
                    List<s2.k_2> list = productDetail.h;
                    if (list != null) {
                        for (s2.k_2 productDetailsOffer : list) {
                            // Only the first pricing entry of each offer is read, so an offer with
                            // an empty list throws.
                            s2.i_2 productDetailsPricing = (s2.i_2) productDetailsOffer.b.a.get(0);
                            List list2 = (List) fetchedList.a;
                            String offerToken = productDetailsOffer.a;
                            z5.a_2.m(offerToken, "getOfferToken(...)");
                            String billingPeriod = productDetailsPricing.c;
                            z5.a_2.m(billingPeriod, "getBillingPeriod(...)");
                            String formattedPrice = productDetailsPricing.a;
                            z5.a_2.m(formattedPrice, "getFormattedPrice(...)");
                            // Prices are in micros, so 4990000 means 4.99 in the listed currency.
                            long priceAmountMicros = productDetailsPricing.b;
                            ProductDetailsModel productDetailsModel = new ProductDetailsModel(productDetail, offerToken, billingPeriod, formattedPrice, priceAmountMicros);
                            list2.add(productDetailsModel);
                        }
                    }
                }
                // The flag is set before notifyIfComplete, so whichever query finishes last
                // delivers the list.
                isSubscriptionQueryComplete.a = true;
                BillingManager.notifyIfComplete(isSubscriptionQueryComplete, isInAppQueryComplete, fetchedList);
                return;
            default:
                // For this kind the first constructor argument is the in-app flag. That is why
                // subsFlag holds it and the labels and notifyIfComplete arguments are swapped.
                z5.a_2.n(isSubscriptionQueryComplete, "$isInAppQueryComplete");
                z5.a_2.n(fetchedList, "$fetchedList");
                z5.a_2.n(isInAppQueryComplete, "$isSubscriptionQueryComplete");
                z5.a_2.n(billingResult, "<anonymous parameter 0>");
                Iterator it2 = purchaseList.iterator();
                while (it2.hasNext()) {
                    s2.l_2 productDetail2 = (s2.l_2) it2.next();
                    s2.h_2 oneTimePurchaseOfferDetails = productDetail2.a();
                    // Products without a one-time offer are skipped.
                    if (oneTimePurchaseOfferDetails != null) {
                        List list3 = (List) fetchedList.a;
                        String formattedPrice2 = oneTimePurchaseOfferDetails.a;
                        z5.a_2.m(formattedPrice2, "getFormattedPrice(...)");
                        long priceAmountMicros2 = oneTimePurchaseOfferDetails.b;
                        // One-time items have no offer token and are labelled "Lifetime".
                        ProductDetailsModel productDetailsModel2 = new ProductDetailsModel(productDetail2, "", "Lifetime", formattedPrice2, priceAmountMicros2);
                        list3.add(productDetailsModel2);
                    }
                }
                isSubscriptionQueryComplete.a = true;
                BillingManager.notifyIfComplete(isInAppQueryComplete, isSubscriptionQueryComplete, fetchedList);
                return;
        }
    }
}
