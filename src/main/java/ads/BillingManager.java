package ads;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import app.media.UiCallback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import models.ProductDetailsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one billing client, the purchase list and the purchase listener. All state is static, so
 * every caller shares it.
 */
public final class BillingManager {
    public static BillingClient billingClient;
    public static final BillingManager INSTANCE;
    public static final ArrayList purchases;
    /** Told on the main thread when a new product list is in purchases. */
    public static Function0 listener;
    /** The purchase-sheet row the user picked. */
    public static final NoOpCoroutine state;

    static {
        INSTANCE = new BillingManager();
        purchases = new ArrayList();
        // The delegated "position" value starts at 0 until something assigns it.
        Integer defaultValue = 0;
        NoOpCoroutine delegate = new NoOpCoroutine();
        delegate.value = defaultValue;
        state = delegate;
    }

    /**
     * Starts two async queries, one for the subscription product and one for the one-time product.
     * Both callbacks share ownedPurchases. Each gets its own flag first and the other query's flag
     * second, so either can finish last. If billingClient is null, neither query runs and nothing
     * is delivered.
     */
    public static final void queryPurchases(BillingManager billingManager) {
        billingManager.getClass();
        Ref.ObjectRef ownedPurchases = new Ref.ObjectRef();
        ownedPurchases.element = new ArrayList();
        Ref.BooleanRef subsProcessed = new Ref.BooleanRef();
        Ref.BooleanRef inAppProcessed = new Ref.BooleanRef();
        ArrayList productList = new ArrayList();
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId("internal_recorder_subscription").setProductType("subs").build());
        QueryProductDetailsParams subsQueryParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // The client is read into a local once per query, so the null check and the call see the
        // same reference.
        BillingClient currentClient = billingClient;
        if (currentClient != null) {
            currentClient.queryProductDetailsAsync(subsQueryParams, new PurchaseQueryCallback(subsProcessed, ownedPurchases, inAppProcessed, 0));
        }
        ArrayList inAppProductList = new ArrayList();
        inAppProductList.add(QueryProductDetailsParams.Product.newBuilder().setProductId("internal_recorder_purchased").setProductType("inapp").build());
        QueryProductDetailsParams inAppQueryParams = QueryProductDetailsParams.newBuilder().setProductList(inAppProductList).build();
        // billingClient is read again here. If it is null now, only the in-app query is skipped.
        BillingClient secondClient = billingClient;
        if (secondClient != null) {
            secondClient.queryProductDetailsAsync(inAppQueryParams, new PurchaseQueryCallback(inAppProcessed, ownedPurchases, subsProcessed, 1));
        }
    }

    /* Left out of the build as the first commit has it: Play Billing's QueryProductDetailsParams builders inlined; queryPurchases above calls the library's builders.
    public static final void queryPurchases(BillingManager billingManager) {
        billingManager.getClass();
        runtime.ObjectHolder ownedPurchases = new runtime.ObjectHolder();
        ownedPurchases.value = new ArrayList();
        runtime.BooleanHolder subsProcessed = new runtime.BooleanHolder();
        runtime.BooleanHolder inAppProcessed = new runtime.BooleanHolder();
        ArrayList productList = new ArrayList();
        billingsupport.ProductEntryBuilder subsProduct = new billingsupport.ProductEntryBuilder();
        subsProduct.productId = "internal_recorder_subscription";
        subsProduct.productType = "subs";
        productList.add(subsProduct.build());
        queries.ProductQueryBuilder subsParamsBuilder = new queries.ProductQueryBuilder((Object) null);
        subsParamsBuilder.setProductList(productList);
        billing.ProductQuery subsQueryParams = new billing.ProductQuery(subsParamsBuilder);
        // The client is read into a local once per query, so the null check and the call see the
        // same reference.
        billing.PlayBillingClient currentClient = billingClient;
        if (currentClient != null) {
            currentClient.queryProducts(subsQueryParams, new PurchaseQueryCallback(subsProcessed, ownedPurchases, inAppProcessed, 0));
        }
        ArrayList inAppProductList = new ArrayList();
        billingsupport.ProductEntryBuilder inAppProduct = new billingsupport.ProductEntryBuilder();
        inAppProduct.productId = "internal_recorder_purchased";
        inAppProduct.productType = "inapp";
        inAppProductList.add(inAppProduct.build());
        queries.ProductQueryBuilder inAppParamsBuilder = new queries.ProductQueryBuilder((Object) null);
        inAppParamsBuilder.setProductList(inAppProductList);
        billing.ProductQuery inAppQueryParams = new billing.ProductQuery(inAppParamsBuilder);
        // billingClient is read again here. If it is null now, only the in-app query is skipped.
        billing.PlayBillingClient secondClient = billingClient;
        if (secondClient != null) {
            secondClient.queryProducts(inAppQueryParams, new PurchaseQueryCallback(inAppProcessed, ownedPurchases, subsProcessed, 1));
        }
    }
    */

    /**
     * application must be non-null. purchaseListener is not checked here. The listener is wrapped
     * with the application and handed to the connection callback.
     */
    public static void initialize(Application application, Function2 purchaseListener) {
        Intrinsics.checkNotNullParameter(application, "application");
        PurchaseStateLambda stateLambda = new PurchaseStateLambda(purchaseListener, 0, application);
        startConnection(new UiCallback(stateLambda, 5));
    }

    /**
     * Does nothing until both query flags are true. Sorting and posting happen under the purchases
     * lock. Any exception is swallowed, and then no delivery is posted.
     */
    public static final void notifyIfComplete(Ref.BooleanRef subsProcessed, Ref.BooleanRef inAppProcessed, Ref.ObjectRef ownedPurchases) {
        if (subsProcessed.element && inAppProcessed.element) {
            synchronized (purchases) {
                try {
                    List list = (List) ownedPurchases.element;
                    // A list of 0 or 1 entries is already ordered, so it is not sorted.
                    if (list.size() > 1) {
                        Collections.sort(list, (first, second) -> Long.compare(((ProductDetailsModel) first).priceAmountMicros, ((ProductDetailsModel) second).priceAmountMicros));
                    }
                    // Delivery is posted to the main looper, so it runs on the UI thread after
                    // this call returns.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        purchases.clear();
                        purchases.addAll((List) ownedPurchases.element);
                        if (listener != null) {
                            listener.invoke();
                        }
                    });
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * A "Lifetime" plan buys with the product's one-time offer token. Any other plan uses
     * selectedProduct.offerToken. A missing token throws NullPointerException. Nothing is launched
     * when billingClient is null. activity is not checked.
     */
    public static void launchPurchase(Activity activity, ProductDetailsModel selectedProduct) {
        Intrinsics.checkNotNullParameter(selectedProduct, "subsIap");
        // Exact, case-sensitive match. Any other plan string, including null, takes the
        // offer-token branch.
        boolean isLifetime = Intrinsics.areEqual(selectedProduct.plan, "Lifetime");
        ProductDetails baseProductDetails = selectedProduct.productDetails;
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(baseProductDetails);
        if (baseProductDetails.getOneTimePurchaseOfferDetails() != null) {
            builder.setOfferToken(baseProductDetails.getOneTimePurchaseOfferDetails().getOfferToken());
        }
        if (!isLifetime) {
            // The selected plan's token replaces any one-time token set just above.
            builder.setOfferToken(selectedProduct.offerToken);
        }
        // A missing token throws NullPointerException here.
        ArrayList productParamsList = new ArrayList();
        productParamsList.add(builder.build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productParamsList).build();
        BillingClient client2 = BillingManager.billingClient;
        if (client2 != null) {
            client2.launchBillingFlow(activity, billingFlowParams);
        }
    }

    /* Left out of the build as the first commit has it: Play Billing's ProductDetailsParams/BillingFlowParams builders inlined; launchPurchase above calls the library's builders.
    public static void launchPurchase(Activity activity, iap.SubscriptionItem selectedProduct) {
        util.Checks.checkParamNotNull(selectedProduct, "subsIap");
        // Exact, case-sensitive match. Any other plan string, including null, takes the
        // offer-token branch.
        boolean isLifetime = util.Checks.areEqual(selectedProduct.plan, "Lifetime");
        billing.ProductInfo baseProductDetails = selectedProduct.productDetails;
        if (isLifetime) {
            ArrayList productParamsList = new ArrayList();
            p4_2 builder = new p4_2();
            builder.b = baseProductDetails;
            if (baseProductDetails.oneTimeOffer() != null) {
                baseProductDetails.oneTimeOffer().getClass();
                builder.c = baseProductDetails.oneTimeOffer().offerToken;
            }
            if ((billing.ProductInfo) builder.b == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            }
            // A lifetime product with no one-time offer leaves the token null and fails here.
            if ((String) builder.c == null) {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
            }
            productParamsList.add(new billing.ProductParams(builder));
            billing.FlowParamsBuilder flowParamsBuilder = new billing.FlowParamsBuilder();
            billing.UpdateParams updateParams = new billing.UpdateParams();
            updateParams.replacementMode = 0;
            updateParams.prorationMode = 0;
            updateParams.defaultUpdate = true;
            flowParamsBuilder.updateParams = updateParams;
            // The builder gets its own copy of the list.
            flowParamsBuilder.productParamsList = new ArrayList(productParamsList);
            billing.FlowParams billingFlowParams = flowParamsBuilder.build();
            billing.PlayBillingClient billingClient = BillingManager.billingClient;
            if (billingClient != null) {
                billingClient.launchFlow(activity, billingFlowParams);
                return;
            }
            return;
        }
        ArrayList offerDetails = baseProductDetails.offerDetails;
        ArrayList productParamsList2 = new ArrayList();
        p4_2 builder2 = new p4_2();
        builder2.b = baseProductDetails;
        if (baseProductDetails.oneTimeOffer() != null) {
            baseProductDetails.oneTimeOffer().getClass();
            builder2.c = baseProductDetails.oneTimeOffer().offerToken;
        }
        String offerToken = selectedProduct.offerToken;
        // The selected plan's token replaces any one-time token set just above, even when it is
        // null.
        builder2.c = offerToken;
        if ((billing.ProductInfo) builder2.b == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
        if (offerToken == null) {
            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
        }
        productParamsList2.add(new billing.ProductParams(builder2));
        billing.FlowParamsBuilder flowParams2Builder = new billing.FlowParamsBuilder();
        billing.UpdateParams updateParams2 = new billing.UpdateParams();
        updateParams2.replacementMode = 0;
        updateParams2.prorationMode = 0;
        updateParams2.defaultUpdate = true;
        flowParams2Builder.updateParams = updateParams2;
        flowParams2Builder.productParamsList = new ArrayList(productParamsList2);
        billing.FlowParams billingFlowParams2 = flowParams2Builder.build();
        billing.PlayBillingClient client2 = BillingManager.billingClient;
        if (client2 != null) {
            client2.launchFlow(activity, billingFlowParams2);
        }
    }
    */

    /**
     * A null client does nothing, and stateCallback is never invoked. A ready client invokes it
     * with TRUE directly. Otherwise the listener gets exactly one outcome here: already connected,
     * already connecting, service unavailable or closed. The one exception is a successful bind,
     * whose outcome arrives later through the service connection.
     */
    public static void startConnection(UiCallback stateCallback) {
        BillingClient currentClient = billingClient;
        if (currentClient != null) {
            if (currentClient.isReady()) {
                stateCallback.invoke(Boolean.TRUE);
            } else {
                // The outcome arrives through the listener.
                currentClient.startConnection(new BillingConnectionListener(stateCallback));
            }
        }
    }

    /* Left out of the build as the first commit has it: startConnection with Play Billing's
     * BillingClientImpl.startConnection inlined (service binding, under other names); it now calls
     * the client's startConnection.
    public static void startConnection(UiCallback stateCallback) {
        billing.PlayBillingClient currentClient = billingClient;
        if (currentClient != null) {
            if (currentClient.isReady()) {
                stateCallback.invoke(Boolean.TRUE);
            } else {
                billing.PlayBillingClient client = billingClient;
                util.Checks.checkNotNull(client);
                BillingConnectionListener connectionListener = new BillingConnectionListener(stateCallback);
                if (client.isReady()) {
                    p_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
                    client.logger.D(billingsupport.ProviderModule.createSuccessEvent(6));
                    connectionListener.onBillingSetupFinished(billing.BillingOutcomes.alreadyConnected);
                } else {
                    // Stays 1 when a service resolves but has no serviceInfo. It becomes 41 when
                    // nothing resolves, 40 for a wrong package or missing name, and 39 when the
                    // bind is refused.
                    int errorCode = 1;
                    // State 1 is treated as connecting and 3 as closed. A closed client cannot be
                    // reused.
                    if (client.connectionState == 1) {
                        p_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                        p4_2 logger = client.logger;
                        billing.BillingOutcome result = billing.BillingOutcomes.alreadyConnecting;
                        logger.C(billingsupport.ProviderModule.createFailureEvent(37, 6, result));
                        connectionListener.onBillingSetupFinished(result);
                    } else {
                        if (client.connectionState != 3) {
                            // Set before binding, so a second call made during the bind reports
                            // alreadyConnecting instead of binding twice.
                            client.connectionState = 1;
                            p_2.d("BillingClient", "Starting in-app billing setup.");
                            client.serviceConnection = new billing.BillingServiceConnection(client, connectionListener);
                            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                            // Only the Play Store package may resolve the bind intent.
                            intent.setPackage("com.android.vending");
                            List queryIntentServices = client.context.getPackageManager().queryIntentServices(intent, 0);
                            if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                                // Only the first resolved service is considered.
                                ServiceInfo serviceInfo = ((ResolveInfo) queryIntentServices.get(0)).serviceInfo;
                                if (serviceInfo != null) {
                                    String packageName = serviceInfo.packageName;
                                    String serviceName = serviceInfo.name;
                                    if ("com.android.vending".equals(packageName) && serviceName != null) {
                                        ComponentName componentName = new ComponentName(packageName, serviceName);
                                        Intent serviceIntent = new Intent(intent);
                                        serviceIntent.setComponent(componentName);
                                        serviceIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
                                        // Flag 1 is Context.BIND_AUTO_CREATE.
                                        if (client.context.bindService(serviceIntent, client.serviceConnection, 1)) {
                                            p_2.d("BillingClient", "Service was bonded successfully.");
                                            return;
                                        }
                                        p_2.e("BillingClient", "Connection to Billing service is blocked.");
                                        errorCode = 39;
                                    } else {
                                        p_2.e("BillingClient", "The device doesn't have valid Play Store.");
                                        errorCode = 40;
                                    }
                                }
                            } else {
                                errorCode = 41;
                            }
                            // Every failed bind path resets the state to 0, so a later call can
                            // try again. It reports serviceUnavailable with the specific
                            // errorCode.
                            client.connectionState = 0;
                            p_2.d("BillingClient", "Billing service unavailable on device.");
                            p4_2 logger2 = client.logger;
                            billing.BillingOutcome result2 = billing.BillingOutcomes.serviceUnavailable;
                            logger2.C(billingsupport.ProviderModule.createFailureEvent(errorCode, 6, result2));
                            connectionListener.onBillingSetupFinished(result2);
                            return;
                        }
                        p_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                        p4_2 logger3 = client.logger;
                        billing.BillingOutcome result3 = billing.BillingOutcomes.clientClosed;
                        logger3.C(billingsupport.ProviderModule.createFailureEvent(38, 6, result3));
                        connectionListener.onBillingSetupFinished(result3);
                    }
                }
            }
        }
    }
    */
}
