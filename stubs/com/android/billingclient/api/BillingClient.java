/* Stand-in for Google Play Billing (com.android.billingclient:billing, not served): only the members the app calls.
 * It connects, offers no product and answers every purchase flow "not bought", unless a test's own call
 * (offerProduct / answerPurchasesWith) says otherwise. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    private static final List<ProductDetails> offered = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean buyerPays;
    private static BillingFlowParams lastFlow;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    /**
     * The context is ignored here; the library keeps it to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    /** Test hook: the store offers this product from now on. */
    public static void offerProduct(ProductDetails product) { offered.add(product); }

    /** Test hook: the next purchase flows end in a purchase (true) or are cancelled (false, the default). */
    public static void answerPurchasesWith(boolean paid) { buyerPays = paid; }

    /** Test hook: what the app last asked the store to sell, or null. */
    public static BillingFlowParams lastLaunchedFlow() { return lastFlow; }

    /** Test hook: back to no product, nothing owned, purchases cancelled. */
    public static void resetStandIn() {
        offered.clear();
        owned.clear();
        buyerPays = false;
        lastFlow = null;
    }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // The setup callback arrives synchronously, inside this call; in the library,
        // startConnection returns first and the callback follows asynchronously.
        stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK));
    }

    public void endConnection() { ready = false; }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
            for (ProductDetails p : offered) {
                if (p.getProductId().equals(wanted.getProductId()) && p.getProductType().equals(wanted.getProductType())) found.add(p);
            }
        }
        main(() -> responseListener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase p : owned) if (p.productType.equals(params.getProductType())) found.add(p);
        main(() -> responseListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        lastFlow = params;
        if (!ready) return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED);
        if (buyerPays) {
            List<Purchase> bought = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams item : params.getProductDetailsParamsList()) {
                bought.add(new Purchase(item.getProductDetails().getProductId(), item.getProductDetails().getProductType()));
            }
            owned.addAll(bought);
            main(() -> listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK), bought));
        } else {
            main(() -> listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED), Collections.emptyList()));
        }
        return BillingResult.of(BillingResponseCode.OK);
    }

    private static void main(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enablePendingPurchases() { return this; }

        /**
         * build() accepts a missing listener and never requires enablePendingPurchases; the
         * library's builder throws IllegalArgumentException in both cases.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ERROR = 6;
    }

    public interface ProductType {
        String SUBS = "subs";
        String INAPP = "inapp";
    }
}
