/*
 * The billing purchase listener. When a purchase flow ends with OK and at least one purchase, it
 * reconnects BillingManager with a UiCallback so the owned purchases are read again.
 */
package tasks;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import ads.BillingManager;
import app.media.UiCallback;

/** The billing client's purchase listener: after a completed purchase the owned purchases are read again. */
public final class ContextTask implements PurchasesUpdatedListener {
    public final Context context;
    public final int kind;

    public ContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancels, errors, a null list and an empty list all do nothing. The callback gets the
        // application context, which stays valid after the purchasing activity is gone.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            BillingManager.startConnection(new UiCallback(context.getApplicationContext(), 4));
        }
    }
}
